/*
 * Builds the additional-status section of the document filter: the class holds the string
 * provider, the grid scroll state, document counts per status and the selected-status state. Its
 * composable invoke can only be called inside an AnimatedVisibilityScope, so the section can
 * appear and hide with animation. It lays out a caption above a status grid and passes all of
 * these values on to that grid.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.CaptionText

/**
 * Блок дополнительных параметров фильтра документов.
 *
 * @property resourcesProvider Провайдер строковых ресурсов.
 * @property scrollState Состояние прокрутки сетки дополнительного фильтра.
 * @property docCountByStatusesMap Количество документов по каждому статусу.
 * @property additionalStatusState Состояние выбранного дополнительного статуса.
 */
class AdditionalSettingsContent(
    private val resourcesProvider: ResourcesProvider,
    private val scrollState: LazyGridState,
    private val docCountByStatusesMap: Map<DocState, Int>,
    private val additionalStatusState: MutableState<DocState.DocStatus?>
) {

    /**
     * Отрисовывает caption и сетку статусов дополнительного фильтра.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // Items stack from the top and align to the start edge, so the caption sits directly above
        // the grid.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Equal 12 dp gaps above and below the caption separate it from the preceding filter
            // content and from the grid.
            Spacer(Modifier.height(12.dp))
            CaptionText(text = resourcesProvider.getString(R.string.title_filter_additional_settings))
            Spacer(Modifier.height(12.dp))
            // The same MutableState object goes to the grid, so the grid and this class's owner
            // share one selected-status value.
            AdditionalStatusesView(
                resourcesProvider = resourcesProvider,
                scrollState = scrollState,
                docCountByStatusesMap = docCountByStatusesMap,
                selectedAdditionalStatusState = additionalStatusState
            )
        }
    }
}

/*
 * Renders a full-width column that holds a title and three rows, one for each barcode generation
 * parameter, and each row shows a configured name, its current value and an edit action. The
 * caller supplies every value, enable flag and click callback through the constructor. The class
 * holds no state of its own and only lays out what it was given. Edits go back to the caller
 * through the three lambdas, and the screen redraws with new constructor values.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.ui.base.view.TitleSpacer
import com.galnodex.datamobilex.ui.base.view.TitleText

internal class GenerateParamsContent(
    private val resourcesProvider: ResourcesProvider,
    private val isAllowEditParam1: Boolean,
    private val attrsSettings: ArtAttrsSettingsEntity,
    private val param1Value: String,
    private val onEditParam1Clicked: () -> Unit,
    private val isAllowEditParam2: Boolean,
    private val param2Value: String,
    private val onEditParam2Clicked: () -> Unit,
    private val isAllowEditParam3: Boolean,
    private val param3Value: String,
    private val onEditParam3Clicked: () -> Unit
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The heading text is taken from string resources through the injected provider.
            TitleText(
                text = resourcesProvider.getString(R.string.title_settings_base_ui_generate_barcode_params),
            )
            TitleSpacer()

            // Each row pairs its own enable flag with a name from attrsSettings. A null name shows
            // as empty text, while the value and click handler come straight from the constructor.
            GenerateParamItemView(
                modifier = Modifier,
                isEnabled = isAllowEditParam1,
                name = attrsSettings.generateParam1 ?: "",
                value = param1Value,
                onEditClicked = onEditParam1Clicked,
            )

            // The second row reads its flag, name, value and callback independently of the other
            // rows.
            GenerateParamItemView(
                modifier = Modifier,
                isEnabled = isAllowEditParam2,
                name = attrsSettings.generateParam2 ?: "",
                value = param2Value,
                onEditClicked = onEditParam2Clicked,
            )

            // The third row comes last, because the call order here sets the on-screen order, with
            // the first parameter at the top.
            GenerateParamItemView(
                modifier = Modifier,
                isEnabled = isAllowEditParam3,
                name = attrsSettings.generateParam3 ?: "",
                value = param3Value,
                onEditClicked = onEditParam3Clicked,
            )
        }
    }
}

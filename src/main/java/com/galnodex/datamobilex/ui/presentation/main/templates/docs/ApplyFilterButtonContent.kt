package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Контентная кнопка фильтра принятия выборки документов.
 *
 * @property resourcesProvider Провайдер строковых ресурсов.
 * @property coroutineScope Область корутин для управления BottomSheet.
 * @property bottomSheetState Состояние нижнего листа фильтрации.
 * @property onApplyClick Callback принятия фильтра с текущими enum-значениями.
 * @property completionStatusState Состояние типа фильтра статуса завершения.
 * @property additionalStatusState Состояние типа дополнительного фильтра статуса.
 */
class ApplyFilterButtonContent(
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onApplyClick: (DocState.DocCompletionStatus, DocState.DocStatus?) -> Unit,
    private val completionStatusState: MutableState<DocState.DocCompletionStatus>,
    private val additionalStatusState: MutableState<DocState.DocStatus?>
) {

    /**
     * Отрисовывает основную кнопку «Принять» сформированную фильтрацию.
     */
    @Composable
    operator fun invoke() {
        AppButton(
            modifier = Modifier.fillMaxWidth(),
            text = resourcesProvider.getString(R.string.action_accept),
            onClick = {
                coroutineScope.launch {
                    // The sheet is closed before the filter is reported, so onApplyClick never
                    // runs while the sheet is still shown. If the scope is already cancelled,
                    // nothing is applied.
                    bottomSheetState.hide()
                    // Both states are read here, after hide() returns, not at click time. A change
                    // made to either state while the sheet is closing is what gets applied.
                    onApplyClick(completionStatusState.value, additionalStatusState.value)
                }
            },
            style = positiveFilledButtonStyle()
        )
    }
}

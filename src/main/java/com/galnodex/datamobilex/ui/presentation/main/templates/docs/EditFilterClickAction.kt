package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Callback при нажатии кнопки «редактировать поля фильтра».
 *
 * @property coroutineScope Область корутин для закрытия BottomSheet.
 * @property bottomSheetState Состояние нижнего листа фильтра.
 * @property onEditClick Callback с текущими выбранными статусами фильтрации.
 * @property completionStatusState Состояние типа фильтра статуса завершения.
 * @property additionalStatusState Состояние типа дополнительного статуса.
 */
class EditFilterClickAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onEditClick: (DocState.DocCompletionStatus, DocState.DocStatus?) -> Unit,
    private val completionStatusState: MutableState<DocState.DocCompletionStatus>,
    private val additionalStatusState: MutableState<DocState.DocStatus?>
) : () -> Unit {

    override fun invoke() {
        // The sheet is hidden before onEditClick runs. If the scope is already cancelled, the
        // callback is never called.
        coroutineScope.launch {
            bottomSheetState.hide()
            // The states are read after hide() returns, so the callback gets their values at that
            // moment, not at click time.
            onEditClick(completionStatusState.value, additionalStatusState.value)
        }
    }
}

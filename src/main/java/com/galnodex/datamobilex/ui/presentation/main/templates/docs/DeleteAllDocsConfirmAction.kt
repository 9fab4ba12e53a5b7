package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Обработчик действия подтверждения удаления всех документов
 *
 * @property coroutineScope Область корутин Compose для асинхронных операций.
 * @property bottomSheetState Состояние BottomSheet модального окна.
 * @property onConfirm Callback подтверждения действия
 */
class DeleteAllDocsConfirmAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onConfirm: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        // The sheet is hidden first and onConfirm runs only after hide() returns. If the scope is
        // already cancelled when launched, neither step runs.
        coroutineScope.launch {
            bottomSheetState.hide()
            onConfirm()
        }
    }
}

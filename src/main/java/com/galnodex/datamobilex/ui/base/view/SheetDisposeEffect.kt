/*
 * When the sheet's effect is disposed, finishes a closed sheet. Commit-like content with no
 * recorded button choice gets onCancel, then onClosed is called, and the content is cleared only
 * if the sheet is settling to Hidden.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.BottomSheetSelectState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState.Content

/**
 * При уходе из композиции, если шит уже скрыт, вызывает колбэки отмены/закрытия и очищает контент.
 */
private class SheetDisposeEffect(
    private val state: AppBottomSheetState,
    private val data: AppBottomSheetState.ScreenData.Show,
    private val clickState: MutableState<BottomSheetSelectState?>,
) : DisposableEffectResult {
    override fun dispose() {
        // Acts only if the sheet is not visible or is already Hidden and content is still set, so
        // disposal while the sheet is open does nothing.
        if (!(state.modalBottomSheetState.isVisible &&
                    state.modalBottomSheetState.currentValue != ModalBottomSheetValue.Hidden) &&
            state.sheetContent.value != null
        ) {
            val isCommitContent = data.content is Content.Commit ||
                    data.content is Content.CommitWithContent ||
                    data.content is Content.Custom
            // Example: a Commit sheet dismissed with no button pressed leaves clickState null and
            // gets onCancel, then onClosed; after a button press it gets only onClosed.
            if (isCommitContent && clickState.value == null) {
                data.onCancel?.invoke()
            }
            data.onClosed?.invoke()
            // A target other than Hidden means the sheet is moving to a shown state, so its
            // content is kept.
            if (state.modalBottomSheetState.targetValue == ModalBottomSheetValue.Hidden) {
                state.sheetContent.value = null
            }
        }
    }
}

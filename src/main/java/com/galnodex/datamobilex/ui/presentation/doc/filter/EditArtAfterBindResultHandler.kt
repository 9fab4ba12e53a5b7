/*
 * Receives the result of editing a barcode after binding and forwards it, together with the saved
 * state and the filter view model, to handleEditArtAfterBindResultState.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult

private class EditArtAfterBindResultHandler(
    private val savedState: SavedStateHandle,
    private val viewModel: DocFilterViewModel
) : suspend (NavigatorResult.DocEditBarcodeAfterBind?) -> Unit {
    override suspend fun invoke(editBarcodeAfterBind: NavigatorResult.DocEditBarcodeAfterBind?) {
        // Null results are skipped.
        editBarcodeAfterBind?.apply {
            handleEditArtAfterBindResultState(savedState, editBarcodeAfterBind, viewModel)
        }
    }
}

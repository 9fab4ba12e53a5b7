/*
 * Collects edit-barcode-after-bind navigation results. Each non-null one is forwarded, with the
 * saved state and the view model, to the edit result handler.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import kotlinx.coroutines.flow.FlowCollector

private class EditBarcodeAfterBindCollector(
    private val savedState: SavedStateHandle,
    private val viewModel: DocEgaisEnterEanViewModel,
) : FlowCollector<NavigatorResult.DocEditBarcodeAfterBind?> {
    override suspend fun emit(value: NavigatorResult.DocEditBarcodeAfterBind?) {
        // Null values are ignored, so nothing is handled until a real result arrives.
        value?.let {
            handleEditArtAfterBindResultState(
                savedState = savedState,
                result = it,
                viewModel = viewModel,
            )
        }
    }
}

/*
 * Handles a name result: a non-null name starts a coroutine that closes the bottom sheet and then
 * has the view model add an art with that name and the stored barcode.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AddArtFromName(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: ArtsViewModel,
    private val barcode: String
) : (String?) -> Unit {
    override fun invoke(newName: String?) {
        // A null name does nothing, so the sheet stays open.
        if (newName != null) {
            coroutineScope.launch {
                bottomSheetState.hide()
                viewModel.addArt(newName, barcode)
            }
        }
    }
}

package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Hides the bottom sheet, then creates an art with the entered name for the barcode. */
internal class FillArtNameCallback(
  private val coroutineScope: CoroutineScope,
  private val bottomSheetState: AppBottomSheetState,
  private val viewModel: ArtCharsViewModel,
  private val barcode: String
): (String?) -> Unit {
  override fun invoke(artName: String?) {
    // A null name does nothing: the sheet is not hidden and no art is created.
    artName?.let {
      coroutineScope.launch {
        // addArt runs only after hide() returns, since both run in order in one coroutine.
        bottomSheetState.hide()
        viewModel.addArt(it, barcode)
      }
    }
  }
}

/*
 * Handles a pick from the chars-filter sheet: a coroutine closes the sheet, then, for a non-null
 * filter, tells the view model and stores the filter in the Compose state.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.common.enums.ArtCharsFilter
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ArtCharsFilterSelected(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: ArtsViewModel,
    private val charsFilter: MutableState<ArtCharsFilter?>
) : (Int?, ArtCharsFilter?) -> Unit {

    override fun invoke(index: Int?, artCharsFilter: ArtCharsFilter?) {
        // The view model and the state change only after hide() returns, because both run after it
        // in the same coroutine.
        coroutineScope.launch {
            bottomSheetState.hide()
            // No selection only closes the sheet.
            if (artCharsFilter != null) {
                viewModel.onArtCharsFilterChanged(artCharsFilter)
                charsFilter.value = artCharsFilter
            }
        }
    }
}

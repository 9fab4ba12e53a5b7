/*
 * Closes the bottom sheet; as a suspend function, it must be called from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class HideBarcodeBottomSheet(private val bottomSheetState: AppBottomSheetState) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
    }
}

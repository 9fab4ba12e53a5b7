/*
 * Hides the bottom sheet after an RFID tag choice; it must run inside a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideBottomSheetForRfidTagChoice(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}

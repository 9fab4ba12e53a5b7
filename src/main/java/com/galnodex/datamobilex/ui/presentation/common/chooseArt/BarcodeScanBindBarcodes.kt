/*
 * Closes the bottom sheet, then binds the barcode carried by a scan event to the Art the user
 * picked, through the view model.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class BarcodeScanBindBarcodes(
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: ChooseArtViewModel,
    private val value: Art,
    private val notificationEvent: ChooseArtScreenState.NotificationEvent.BarcodeScan
) {
    suspend operator fun invoke() {
        // This call is awaited before binding, so the bind request starts only after the hide call
        // returns.
        bottomSheetState.hide()
        // The barcode is read from the ManyArtsFound event and sent as a one-element list.
        viewModel.bindBarcodes(
            value,
            listOf((notificationEvent as ChooseArtScreenState.NotificationEvent.BarcodeScan.ManyArtsFound).barcode)
        )
    }
}

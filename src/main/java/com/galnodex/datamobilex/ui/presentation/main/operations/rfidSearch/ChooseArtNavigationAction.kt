/*
 * Opens the choose-art screen in art-id selection mode with an empty barcode, then hides the
 * bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class ChooseArtNavigationAction(
    private val navigator: Navigator,
    private val bottomSheetState: AppBottomSheetState
) {
    suspend fun run() {
        navigator.navigate(
            MainDestinations.ChooseArt.data(
                typeSelectArt = TypeSelectArt.SELECT_ART_ID,
                barcode = ""
            )
        )
        // This runs only after navigate returns within the same suspend call, so the sheet stays
        // open until navigation has been requested.
        bottomSheetState.hide()
    }
}

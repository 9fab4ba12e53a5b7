/*
 * Hides the change-price sheet without committing a price, unlike commitDocDetailChangePrice.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideDocDetailChangePriceBottomSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}

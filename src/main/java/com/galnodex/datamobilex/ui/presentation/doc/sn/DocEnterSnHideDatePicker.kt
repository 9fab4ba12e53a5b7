/*
 * Suspends until the given bottom sheet state finishes hiding.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

private suspend fun hideDatePicker(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}

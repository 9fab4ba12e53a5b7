/*
 * Suspends until the given bottom sheet state finishes hiding, with nothing else done.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

private suspend inline fun hideEnableOfflineModeSheet(
    bottomSheetState: AppBottomSheetState
) {
    bottomSheetState.hide()
}

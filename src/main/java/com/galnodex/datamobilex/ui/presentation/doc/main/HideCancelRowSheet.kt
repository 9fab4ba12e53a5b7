/*
 * Suspends while hiding the given bottom sheet and does nothing else.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideCancelRowSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}

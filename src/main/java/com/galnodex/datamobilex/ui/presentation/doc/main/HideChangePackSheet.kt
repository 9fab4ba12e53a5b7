/*
 * Suspends while hiding the given bottom sheet, with no other effect.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideChangePackSheet(bottomSheetState: AppBottomSheetState) {
    bottomSheetState.hide()
}

/*
 * Dismisses the sheet only; cancelRow() is not called on this path.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Просто hide BS. */
internal suspend fun requestCancelMarkRowHide(bsState: AppBottomSheetState) {
    bsState.hide()
}

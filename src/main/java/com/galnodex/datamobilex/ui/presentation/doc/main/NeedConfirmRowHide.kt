/*
 * Dismisses the sheet only; the pending row is not inserted here.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Просто hide BS. */
internal suspend fun needConfirmRowHide(bsState: AppBottomSheetState) {
    bsState.hide()
}

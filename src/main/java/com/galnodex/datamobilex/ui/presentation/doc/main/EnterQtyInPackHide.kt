/*
 * Dismisses the bottom sheet; unlike the commit path, no entered value is delivered.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Просто hide BS. */
internal suspend fun enterQtyInPackHide(bsState: AppBottomSheetState) {
    bsState.hide()
}

/*
 * Dismisses the kit-quantity sheet without a result; it must run in a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/** Просто hide BS. */
internal suspend fun inputQtyKitHide(bsState: AppBottomSheetState) {
    bsState.hide()
}

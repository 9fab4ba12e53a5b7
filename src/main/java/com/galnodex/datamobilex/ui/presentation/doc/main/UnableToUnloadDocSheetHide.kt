/*
 * Hides the given bottom sheet; invoke suspends, so callers need a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class UnableToUnloadDocSheetHide(private val state: AppBottomSheetState) {
    suspend operator fun invoke() {
        state.hide()
    }
}

/*
 * Suspend wrapper that only hides the bottom sheet; execute needs a coroutine or suspend caller.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class OfflineModeHideSheetCoroutine(
    private val bottomSheetState: AppBottomSheetState
) {
    suspend fun execute() {
        bottomSheetState.hide()
    }
}

/*
 * Hides the bottom sheet and afterwards runs the setDocLocal suspend callback, in that order
 * within the caller's coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class OfflineModeSetDocLocalCoroutine(
    private val bottomSheetState: AppBottomSheetState,
    private val setDocLocal: suspend () -> Unit
) {
    suspend fun execute() {
        bottomSheetState.hide()
        setDocLocal()
    }
}

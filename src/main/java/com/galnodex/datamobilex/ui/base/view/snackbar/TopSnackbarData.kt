/*
 * Carries a snackbar's message and duration, and resumes the waiting caller with DISMISS or
 * ACTION.
 */
package com.galnodex.datamobilex.ui.base.view.snackbar

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

data class TopSnackbarData(
    val message: String,
    val duration: TopSnackbarDuration,
    val continuation: CancellableContinuation<TopSnackbarResult>
) {
    fun dismiss() {
        // Skips a continuation already resumed or cancelled, so repeated calls do nothing.
        if (continuation.isActive) {
            continuation.resume(TopSnackbarResult.DISMISS)
        }
    }

    fun action() {
        if (continuation.isActive) {
            continuation.resume(TopSnackbarResult.ACTION)
        }
    }
}

/*
 * Holds the snackbar currently shown as Compose state and lets callers suspend until it is
 * resolved. Concurrent show calls queue on the mutex, so only one message is published at a time.
 * Each call stores its message with the coroutine continuation, and whoever reads data resumes
 * that continuation to end the wait. The caller then gets the result and the data is cleared.
 */
package com.galnodex.datamobilex.ui.base.view.snackbar

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TopSnackbarHostState {

    private val mutex = Mutex()

    /**
     * Null means nothing is shown; isVisible and recomposition both follow this state.
     */
    var data: TopSnackbarData? by mutableStateOf(null)
        private set

    val isVisible: Boolean
        get() = data != null

    // Shows one snackbar at a time and suspends until it is resolved through its continuation.
    suspend fun show(
        message: String,
        duration: TopSnackbarDuration = TopSnackbarDuration.SHORT,
    ): TopSnackbarResult {
        mutex.withLock {
            try {
                return suspendCancellableCoroutine { continuation ->
                    data = TopSnackbarData(message, duration, continuation)
                }
            } finally {
                // Runs on resume and on cancellation alike, so a cancelled caller never leaves its
                // message on screen.
                data = null
            }
        }
    }
}

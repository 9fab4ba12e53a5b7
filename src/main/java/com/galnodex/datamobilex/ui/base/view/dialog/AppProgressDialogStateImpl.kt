/*
 * Moves a progress dialog through HIDDEN, OPENING, VISIBLE and CLOSING, with a short delay on each
 * side. While a transition is pending, show and hide only change targetState. The delayed
 * coroutine then copies targetState into currentState, and updateContent publishes or clears the
 * composable. Content changes only when the dialog reaches VISIBLE or HIDDEN, and both delayed
 * jobs run in the injected scope.
 */
package com.galnodex.datamobilex.ui.base.view.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.common.enums.ProgressOperation
import com.galnodex.datamobilex.ui.base.view.ProgressState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AppProgressDialogStateImpl(
    private val coroutineScope: CoroutineScope
) : AppProgressDialogState {

    override val content = mutableStateOf<(@Composable () -> Unit)?>(null)
    override var currentState: ProgressState by mutableStateOf(ProgressState.HIDDEN)
        private set

    override var progressOperation: ProgressOperation? = null
        private set

    private var targetState = ProgressState.HIDDEN
    private var targetContent: @Composable (() -> Unit)? = null
    private var showJob: Job? = null
    private var hideJob: Job? = null

    /**
     * CLOSING still counts as visible because the old content stays published until the hide delay
     * ends.
     */
    override fun isVisible(): Boolean = listOf(
        ProgressState.VISIBLE,
        ProgressState.OPENING,
        ProgressState.CLOSING
    ).contains(currentState)

    override fun show(content: AppProgressDialogState.Content) {
        // Overwritten on every show, including with null when the new content carries no
        // operation.
        this.progressOperation = content.progressOperation

        targetContent = getProgress(content)

        // When already VISIBLE, content is replaced with targetContent right away.
        when (currentState) {
            ProgressState.HIDDEN -> {
                currentState = ProgressState.OPENING
                targetState = ProgressState.VISIBLE
                showJob = coroutineScope.launch {
                    // Example: if show is followed by hide within 50 ms, hide sets targetState
                    // back to HIDDEN, so this job lands on HIDDEN and clears content without ever
                    // publishing it.
                    delay(50)
                    currentState = targetState
                    updateContent()
                }
            }

            ProgressState.OPENING -> targetState = ProgressState.VISIBLE
            // Reopening during CLOSING only retargets, so the pending hide job lands on VISIBLE
            // and publishes the newest targetContent.
            ProgressState.CLOSING -> targetState = ProgressState.VISIBLE
            ProgressState.VISIBLE -> updateContent()
        }
    }

    override fun hide() {
        progressOperation = null

        when (currentState) {
            ProgressState.OPENING -> targetState = ProgressState.HIDDEN
            ProgressState.VISIBLE -> {
                currentState = ProgressState.CLOSING
                targetState = ProgressState.HIDDEN
                hideJob = coroutineScope.launch {
                    // The hide delay is 100 ms, twice the show delay, and a show arriving
                    // meanwhile turns this job into a return to VISIBLE.
                    delay(100)
                    currentState = targetState
                    updateContent()
                }
            }

            ProgressState.CLOSING -> targetState = ProgressState.HIDDEN
            ProgressState.HIDDEN -> Unit
        }
    }

    private fun updateContent() {
        // The OPENING and CLOSING states leave content untouched, so any previous dialog stays on
        // screen during CLOSING.
        if (currentState == ProgressState.HIDDEN) {
            content.value = null
        } else if (currentState == ProgressState.VISIBLE) {
            content.value = targetContent
        }
    }

    /**
     * Only title, text, action and progress reach the dialog, while progressOperation is tracked
     * separately in the progressOperation property.
     */
    private fun getProgress(data: AppProgressDialogState.Content): @Composable () -> Unit = {
        ProgressDialogContent(
            data.title,
            data.text,
            data.action,
            data.progress
        )
    }
}

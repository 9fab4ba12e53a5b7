/*
 * Keeps a hint dialog's composable content and its HIDDEN/OPENING/VISIBLE state in Compose state.
 * show sets OPENING at once and launches a job on the given scope that later publishes the content
 * and VISIBLE. hide cancels that job and clears both.
 */
package com.galnodex.datamobilex.ui.base.view.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AppUserHintDialogStateImpl(private val coroutineScope: CoroutineScope) :
    AppUserHintDialogState {

    override val content: MutableState<(@Composable () -> Unit)?> = mutableStateOf(null)
    private val stateHolder = mutableStateOf(HintState.HIDDEN)
    private var showJob: Job? = null
    private fun setState(state: HintState) {
        stateHolder.value = state
    }

    override val state: HintState
        get() = stateHolder.value

    override fun show(content: AppUserHintDialogState.Content) {
        setState(HintState.OPENING)
        // Cancelling any pending job first means repeated show calls within the delay publish
        // content only once, from the latest call.
        destroyJob()
        // The content is published after a short delay, while the state already reports OPENING
        showJob = coroutineScope.launch {
            delay(50)
            this@AppUserHintDialogStateImpl.content.value = getHint(content)
            setState(HintState.VISIBLE)
        }
    }

    override fun hide() {
        // Cancelling first stops a pending show from publishing content after hide returns.
        destroyJob()
        content.value = null
        setState(HintState.HIDDEN)
    }

    /**
     * OPENING counts as visible, so callers see the dialog as shown while new content is not yet
     * published.
     */
    override val isVisible: Boolean
        get() = listOf(
            HintState.VISIBLE, HintState.OPENING
        ).contains(state)

    private fun destroyJob() {
        showJob?.cancel()
        showJob = null
    }

    internal fun getHint(content: AppUserHintDialogState.Content) = @Composable {
        HintDialogContent(
            content.titles,
            content.hintTexts,
            content.isHintsEnabled,
            content.onHintEnableChanged,
            content.onCloseClicked
        )
    }
}

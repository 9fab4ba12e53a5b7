/*
 * Holds the feedback screen's state in Compose snapshot state, so composables that read it
 * recompose when a view-model event changes it. handleEvent dispatches each event: block, comment
 * and commit-permission events overwrite the matching field, and load events switch between
 * loading and usual mode. Commit events change no field and are only turned into notifications for
 * the caller.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList

import com.galnodex.datamobilex.domain.entities.review.ReviewBlock

class FeedbackScreenStateImpl(
    initialState: ScreenState,
    initialBlocks: List<ReviewBlock>,
    initialComment: String?
) : FeedbackScreenState() {

    override var state: ScreenState by mutableStateOf(initialState)
    /**
     * A snapshot list, so changes made in place are observed; because blocks is a val, it is
     * mutated rather than replaced.
     */
    override val blocks: SnapshotStateList<ReviewBlock> = initialBlocks.toMutableStateList()
    override var comment: String? by mutableStateOf(initialComment)
    /**
     * Starts false whatever the constructor receives; only an IsAllowCommitChanged event can set
     * it.
     */
    override var isAllowCommit: Boolean by mutableStateOf(false)

    override suspend fun handleEvent(
        event: FeedbackViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is FeedbackViewModel.Event.Load -> handleLoadEvent(event)
            is FeedbackViewModel.Event.BlocksChanged -> {
                // Clearing first replaces the whole contents, so the list ends up equal to
                // event.blocks instead of having the old blocks followed by the new ones.
                blocks.clear()
                blocks.addAll(event.blocks)
            }
            is FeedbackViewModel.Event.CommentChanged -> comment = event.comment
            is FeedbackViewModel.Event.IsAllowCommitChanged ->
                isAllowCommit = event.isAllowCommit
            is FeedbackViewModel.Event.Commit -> {
                handleCommitEvent(event, notificationEvent)
            }
        }
    }

    private fun handleLoadEvent(event: FeedbackViewModel.Event.Load) {
        when (event) {
            is FeedbackViewModel.Event.Load.InProcess -> {
                state = ScreenState.LOADING
            }
            is FeedbackViewModel.Event.Load.Failed -> {
            }
            is FeedbackViewModel.Event.Load.Success -> {
                state = ScreenState.USUAL
                blocks.clear()
                blocks.addAll(event.review.blocks)
            }
        }
    }

    /**
     * Maps each commit event one to one onto the notification of the same name and suspends until
     * the callback returns.
     */
    private suspend fun handleCommitEvent(
        event: FeedbackViewModel.Event.Commit,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is FeedbackViewModel.Event.Commit.InProcess -> {
                notificationEvent(NotificationEvent.Commit.InProcess)
            }
            is FeedbackViewModel.Event.Commit.Failed -> {
                notificationEvent(NotificationEvent.Commit.Failed(event.failure))
            }
            is FeedbackViewModel.Event.Commit.Success -> {
                notificationEvent(NotificationEvent.Commit.Success)
            }
        }
    }
}

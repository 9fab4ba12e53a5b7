/*
 * Declares the state a feedback screen reads: a loading or usual mode, the review blocks, an
 * optional comment and whether committing is allowed. View-model events come in through
 * handleEvent, and commit outcomes go back out through the notificationEvent callback instead of
 * being stored.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.review.ReviewBlock
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class FeedbackScreenState : BaseScreenState() {

    abstract val state: ScreenState
    abstract val blocks: List<ReviewBlock>
    abstract val comment: String?
    abstract val isAllowCommit: Boolean

    abstract suspend fun handleEvent(
        event: FeedbackViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1)
    }

    sealed class NotificationEvent {
        sealed class Commit : NotificationEvent() {
            object Success : Commit()
            object InProcess : Commit()
            data class Failed(val failure: Failure) : Commit()
        }
    }
}

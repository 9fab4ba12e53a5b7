/*
 * Defines the feedback view model's operations and the events it emits. Load and Commit are
 * sealed, each with in-process, failed and success cases, so the screen state handles each case
 * separately; the other events carry a replacement value for a single field.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.review.Review
import com.galnodex.datamobilex.domain.entities.review.ReviewAnswer
import com.galnodex.datamobilex.domain.entities.review.ReviewBlock
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class FeedbackViewModel : BaseViewModel<FeedbackViewModel.Event>() {

    abstract fun init(reviewId: Int)
    abstract fun setAnswer(answer: ReviewAnswer)
    abstract fun setRate(block: ReviewBlock, rate: Int)
    abstract fun setComment(comment: String?)
    abstract fun commit()

    sealed class Event : VMEvent {
        data class BlocksChanged(val blocks: List<ReviewBlock>) : Event()
        data class CommentChanged(val comment: String?) : Event()
        data class IsAllowCommitChanged(val isAllowCommit: Boolean) : Event()

        sealed class Load : Event() {
            object InProcess : Load()
            data class Failed(val failure: Failure) : Load()
            /**
             * Carries the loaded Review; the screen state copies only its blocks into its list.
             */
            data class Success(val review: Review) : Load()
        }

        sealed class Commit : Event() {
            object InProcess : Commit()
            data class Failed(val failure: Failure) : Commit()
            object Success : Commit()
        }
    }
}

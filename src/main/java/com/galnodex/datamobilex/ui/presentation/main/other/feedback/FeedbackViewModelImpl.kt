/*
 * Loads a review by id, lets the user rate its blocks, pick answers and write a comment, then
 * submits it marked as PASSED. init must run first and succeed, since it fills the lateinit review
 * that every other method reads, so earlier calls throw. Each setter changes the shared review in
 * place, emits a change event, then recomputes whether commit is allowed. commit sends a copy, so
 * the stored review keeps its original completeType.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import com.galnodex.datamobilex.common.enums.ReviewCompleteType
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.review.Review
import com.galnodex.datamobilex.domain.entities.review.ReviewAnswer
import com.galnodex.datamobilex.domain.entities.review.ReviewBlock
import com.galnodex.datamobilex.domain.interactors.license.cloud.review.GetReviewFromCloudUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.review.SendReviewToCloudUseCase

class FeedbackViewModelImpl(
    private val getReviewFromCloudUseCase: GetReviewFromCloudUseCase,
    private val sendReviewToCloudUseCase: SendReviewToCloudUseCase
) : FeedbackViewModel() {

    private lateinit var review: Review

    private val blocks: List<ReviewBlock>
        get() = review.blocks

    override fun init(reviewId: Int) {
        launchOnMain { loadReviewById(reviewId) }
    }

    private suspend fun loadReviewById(id: Int) {
        sendEvent(Event.Load.InProcess)
        val result = withIo { getReviewFromCloudUseCase.run(GetReviewFromCloudUseCase.Params(id)) }
        // On failure review stays unset, and the screen only gets Failed.
        if (result is Either.Left) {
            sendEvent(Event.Load.Failed(result.a))
        }
        if (result is Either.Right) {
            review = result.b
            sendEvent(Event.Load.Success(review))
        }
    }

    override fun setRate(block: ReviewBlock, rate: Int) {
        // An id not found in the loaded blocks is ignored with no event.
        val item = blocks.firstOrNull { it.id == block.id } ?: return
        // Choosing the same rate again clears it
        item.rate = if (item.rate != rate) rate else null

        launchOnMain { sendEvent(Event.BlocksChanged(blocks)) }
        checkIsCommitAllowed()
    }

    override fun setAnswer(answer: ReviewAnswer) {
        val questionBlock = blocks.firstOrNull { it.id == answer.questionId } ?: return
        val answerItem = questionBlock.answers?.firstOrNull { it.id == answer.id } ?: return

        // For single-select, with A selected, tapping B clears A and selects B; tapping A again
        // deselects it, leaving none.
        if (questionBlock.isMultiselect) {
            answerItem.isSelected = !answerItem.isSelected
        } else {
            if (answerItem.isSelected) {
                answerItem.isSelected = false
            } else {
                questionBlock.answers?.forEach { it.isSelected = false }
                answerItem.isSelected = true
            }
        }

        launchOnMain { sendEvent(Event.BlocksChanged(blocks)) }
        checkIsCommitAllowed()
    }

    override fun setComment(comment: String?) {
        review.comment = comment
        launchOnMain { sendEvent(Event.CommentChanged(comment)) }
        checkIsCommitAllowed()
    }

    override fun commit() {
        launchOnMain {
            sendEvent(Event.Commit.InProcess)
            val result = withIo {
                val changedReview = review.copy(completeType = ReviewCompleteType.PASSED)
                sendReviewToCloudUseCase.run(
                    SendReviewToCloudUseCase.Params(changedReview.toRequestEntity())
                )
            }
            if (result is Either.Left) {
                sendEvent(Event.Commit.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.Commit.Success)
            }
        }
    }

    private fun checkIsCommitAllowed() {
        // all() on an empty block list is true, so a review without blocks can be committed.
        val isAllowCommit = blocks.all {
            // Each block needs a rate plus either a non-empty review comment or
            // hasSelectedAnswerForRate; for example, rate 4 with an empty comment and no such
            // answer blocks commit.
            it.rate != null && (review.comment?.isNotEmpty() == true || it.hasSelectedAnswerForRate())
        }
        launchOnMain { sendEvent(Event.IsAllowCommitChanged(isAllowCommit)) }
    }
}

/*
 * Creates a FeedbackScreenStateImpl once per composition position and keeps it across
 * recompositions; because remember has no keys, later argument changes are ignored. By default the
 * state starts in loading mode.
 */
@file:JvmName("FeedbackScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.main.other.feedback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.domain.entities.review.ReviewBlock

@Composable
fun rememberFeedbackScreenState(
    state: FeedbackScreenState.ScreenState = FeedbackScreenState.ScreenState.LOADING,
    blocks: List<ReviewBlock> = emptyList(),
    comment: String? = null
): FeedbackScreenState =
    remember { FeedbackScreenStateImpl(state, blocks, comment) }

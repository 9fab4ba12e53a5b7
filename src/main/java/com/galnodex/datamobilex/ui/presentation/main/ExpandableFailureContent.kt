/*
 * Lays out an optional failure title and description as hint text below a small gap, as content
 * that takes an AnimatedVisibilityScope. Because it reads the shared expanded MutableState during
 * composition, toggling that state elsewhere, such as from the arrow icon, recomposes this column
 * and shows or hides the texts.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.ui.base.view.HintText

/**
 * Failure details shown only while the state is expanded.
 */
internal class ExpandableFailureContent(
    private val failureTitle: String?,
    private val failureDescription: String?,
    private val isExpandedState: MutableState<Boolean>,
): @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The 4dp spacer is drawn even while collapsed, so the column keeps that height when
            // the texts are hidden.
            Spacer(modifier = Modifier.height(4.dp))

            if (isExpandedState.value) {
                // Each null text is skipped on its own, so with only a description set, just one
                // HintText appears.
                failureTitle?.let {
                    HintText(
                        text = failureTitle,
                    )
                }
                failureDescription?.let {
                    HintText(
                        text = failureDescription,
                    )
                }
            }
        }
    }
}

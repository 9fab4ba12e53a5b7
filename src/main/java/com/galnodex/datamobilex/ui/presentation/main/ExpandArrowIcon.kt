/*
 * Renders a round down-arrow icon that flips an expanded flag held in a shared MutableState.
 * Because the state is read during composition, the arrow's rotation follows it, and every
 * composable reading the same state recomposes on click.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.foundation.layout.offset
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.ui.base.view.RoundIcon

/**
 * Arrow button that toggles the expanded state; points up while expanded.
 */
internal class ExpandArrowIcon(
    private val isExpandedState: MutableState<Boolean>,
): @Composable (String) -> Unit {
    @Composable
    override fun invoke(it: String) {
        // The arrow is rotated 180 degrees while expanded and 0 otherwise, so it points up when
        // open; each click inverts the current value.
        RoundIcon(
            modifier = Modifier
                .offset(x = 4.dp)
                .rotate(if (isExpandedState.value) 180f else 0f),
            iconId = R.drawable.icon_arrow_down,
            iconColor = MaterialTheme.colors.secondary,
            iconBackground = Color.Transparent,
            onClick = {
                isExpandedState.value = !isExpandedState.value
            }
        )
    }
}

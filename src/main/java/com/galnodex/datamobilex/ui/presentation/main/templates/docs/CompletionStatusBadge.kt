/*
 * Composable badge that shows a fixed document count as small hint text inside a circle-clipped
 * Badge, using the theme's secondaryVariant background and primary text colour. The count is
 * captured when the badge is constructed, so showing a changed number needs a new instance.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Badge
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.ui.base.view.HintSmallText

internal class CompletionStatusBadge(
    private val docCount: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Badge(
            modifier = Modifier.clip(CircleShape),
            backgroundColor = MaterialTheme.colors.secondaryVariant
        ) {
            HintSmallText(
                modifier = Modifier.padding(2.dp),
                text = docCount.toString(),
                color = MaterialTheme.colors.primary
            )
        }
    }
}

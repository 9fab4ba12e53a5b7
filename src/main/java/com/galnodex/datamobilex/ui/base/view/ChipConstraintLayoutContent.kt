/*
 * Draws a chip as a ConstraintLayout that can be clicked, is sized to its content width and is
 * padded by the style. All slots and text settings are handed to ChipConstraintLayoutBody. Callers
 * build the class from its fields and then call the instance, which lays out the body.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout

/**
 * A null onClick leaves the chip unclickable whatever isClickable says.
 */
internal class ChipConstraintLayoutContent(
    private val onClick: (() -> Unit)?,
    private val isClickable: Boolean,
    private val style: ChipStyle,
    private val leadingContent: (@Composable () -> Unit)?,
    private val content: (@Composable () -> Unit)?,
    private val text: String?,
    private val placeholder: String?,
    private val isSingleLine: Boolean,
    private val textAlign: TextAlign,
    private val trailingContent: (@Composable () -> Unit)?
) {
    /**
     * As an operator, the instance is called like a composable function, so it must run inside
     * composition.
     */
    @Composable
    operator fun invoke() {
        // Keep the same click handler instance until onClick changes
        val onChipClick: () -> Unit = remember(onClick) { { onClick?.invoke() } }
        // Padding follows clickable, so the touch target and ripple include the padded area.
        val handleModifier = { clickable: Boolean ->
            Modifier
                .clickable(
                    enabled = onClick != null && clickable,
                    onClick = onChipClick
                ).wrapContentWidth()
                .padding(style.paddings)
        }
        // Every field except onClick and isClickable passes to the body unchanged.
        ConstraintLayout(
            modifier = handleModifier(isClickable),
            content = {
                ChipConstraintLayoutBody(
                    leadingContent = leadingContent,
                    content = content,
                    text = text,
                    placeholder = placeholder,
                    style = style,
                    isSingleLine = isSingleLine,
                    textAlign = textAlign,
                    trailingContent = trailingContent,
                )
            }
        )
    }
}

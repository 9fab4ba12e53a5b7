/*
 * Draws a clickable settings-style row. Colours are picked first from the selection flag. A
 * full-width rounded Row then lays out an optional icon, a weighted text column and an optional
 * chevron, and an optional divider follows below it. Every input comes from parameters, so the
 * caller owns the selection state and the click handling. The only remembered value is the
 * interaction source that the click modifier uses.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.theme.chipCheckedBackground
import com.galnodex.datamobilex.theme.chipCheckedText
import com.galnodex.datamobilex.theme.chipUsualGreyColor
import com.galnodex.datamobilex.theme.hint
import com.galnodex.datamobilex.theme.nextArrow
import com.galnodex.datamobilex.theme.roundCornerShape
import com.galnodex.datamobilex.theme.textPrimary

/**
 * Button of a category (a settings section, a favourite operation): a round [icon] in
 * [tintColor] on [buttonBackgroundColor], the [title] with an optional [subtitle] under it, and a
 * chevron when [isShowChevron]. [withSeparator] draws a divider under the button. A selected
 * button is drawn in the checked chip colours. With [withHoverEnabled] a press shows a ripple.
 */
@Composable
fun CategoryButton(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    icon: Int? = null,
    tintColor: Color = MaterialTheme.colors.hint,
    buttonBackgroundColor: Color = MaterialTheme.colors.chipUsualGreyColor,
    withSeparator: Boolean = false,
    isShowChevron: Boolean = false,
    isSelected: Boolean = false,
    isSingleLine: Boolean = false,
    withHoverEnabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Selection overrides the caller's buttonBackgroundColor. When isSelected is false, the colour
    // passed in is used as is.
    val background = if (isSelected) MaterialTheme.colors.chipCheckedBackground else buttonBackgroundColor
    // There is no parameter for the text colour. It is the checked chip text colour when selected
    // and textPrimary otherwise, and it reaches only the title, because the subtitle is given no
    // colour.
    val contentColor = if (isSelected) MaterialTheme.colors.chipCheckedText else MaterialTheme.colors.textPrimary
    // As wide as its content asks, so the weighted title keeps its width in a horizontal scroll too.
    Column(modifier = modifier.width(IntrinsicSize.Max)) {
        // Modifier order matters here. clip comes before background, so the fill takes the rounded
        // shape. clickable comes after clip, so the ripple stays inside the corners. padding comes
        // last, so the padded area is part of the tap target and the content sits inset within it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(MaterialTheme.shapes.roundCornerShape)
                .background(background)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = if (withHoverEnabled) ripple() else null,
                    onClick = onClick
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Without an icon, neither the icon nor its 12dp gap is emitted, so the text starts
            // right at the Row's 12dp inner padding.
            icon?.let {
                RoundIcon(
                    modifier = Modifier.size(32.dp),
                    iconId = it,
                    iconColor = tintColor,
                    iconBackground = Color.White
                )
                Spacer(Modifier.width(12.dp))
            }
            // weight(1f) gives the text column all the width left after the icon and the chevron,
            // which pushes the chevron to the end edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center
            ) {
                // With isSingleLine the title is cut to one line. Otherwise Int.MAX_VALUE leaves
                // the line count unbounded.
                TitleText(
                    text = title,
                    color = contentColor,
                    maxLines = if (isSingleLine) 1 else Int.MAX_VALUE
                )
                // isNullOrEmpty skips both null and an empty string, so an empty subtitle adds no
                // blank line. Inside the block, subtitle is smart-cast to non-null.
                if (!subtitle.isNullOrEmpty()) {
                    HintSmallText(
                        text = subtitle,
                        maxLines = if (isSingleLine) 1 else Int.MAX_VALUE
                    )
                }
            }
            // The chevron has a null contentDescription, so accessibility services skip it and the
            // row's text carries the meaning.
            if (isShowChevron) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    tint = MaterialTheme.colors.nextArrow
                )
            }
        }
        // The divider sits outside the clipped, clickable Row. It is therefore not rounded, not
        // filled with the selection background and not part of the tap area.
        if (withSeparator) {
            LineDivider()
        }
    }
}

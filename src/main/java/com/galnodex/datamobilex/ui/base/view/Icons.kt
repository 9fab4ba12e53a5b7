/*
 * Compose building blocks that draw icons on shaped backgrounds: a general round icon, fixed error
 * badges, a shadowed circular icon, a document-state badge, and icon-plus-chip combinations. The
 * combination views all reuse RoundIcon at 36dp with a primary tint on the divider color, then add
 * a 36dp-high rounded chip that overlaps the icon by 10dp. The icon gets zIndex 1 and the chip
 * zIndex 0, so the icon is drawn on top where they overlap. Vertical variants overlap through
 * negative spacing and horizontal ones through a negative offset. Colors come from MaterialTheme
 * and the app's theme extensions, and the previews wrap the views in AppTheme.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.theme.AppTheme
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.chipUsualGreyColor
import com.galnodex.datamobilex.theme.divider
import com.galnodex.datamobilex.theme.errorSecondary
import com.galnodex.datamobilex.theme.roundCornerShape

/**
 * Draws an icon centered in a box whose shape, background and 1dp border come from the arguments,
 * with optional button behaviour. The default RoundedCornerShape(100) uses 100 percent corners,
 * which gives a circle on a square box and a pill on a wide one.
 */
@Composable
fun RoundIcon(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(4.dp),
    @DrawableRes iconId: Int,
    iconColor: Color = Color.Unspecified,
    iconBackground: Color = Color.Blue,
    iconBorderColor: Color = Color.Unspecified,
    shape: Shape = RoundedCornerShape(100),
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    contentDescription: String? = null,
    onClick: (() -> Unit)? = null
) {
    // The caller's modifier comes first, so its size is set before the clip, background and
    // border. The variable is reassigned so the clickable is added after the clip, and the touch
    // area then follows the clipped shape.
    var modifier = modifier
        .clip(shape)
        .background(iconBackground, shape)
        .border(width = 1.dp, color = iconBorderColor, shape)

    // Clickable only when a click handler is supplied
    onClick?.let {
        // Here enabled and interactionSource take effect, and the Button role is exposed to
        // accessibility services.
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = false),
                enabled = enabled,
                role = Role.Button,
                onClick = it
            )
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // The padding insets the glyph inside the background. For example, a 36dp box with the
        // default 4dp padding leaves 28dp for the glyph. With the default Unspecified tint, Icon
        // draws the drawable in its own colors.
        Icon(
            modifier = Modifier.padding(contentPadding),
            painter = painterResource(iconId),
            contentDescription = contentDescription,
            tint = iconColor
        )
    }
}

/**
 * A fixed 20dp circular error badge: the error drawable, tinted with the theme's error color, on
 * the errorSecondary circle. The null content description marks it as decorative.
 */
@Composable
fun RoundErrorIcon() {
    Box(
        modifier = Modifier
            .size(20.dp)
            .background(
                color = MaterialTheme.colors.errorSecondary,
                shape = CircleShape
            ),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.icon_error),
            contentDescription = null,
            colorFilter = ColorFilter.tint(MaterialTheme.colors.error)
        )
    }
}

/**
 * The same badge as the no-argument overload, except that the whole 20dp box reacts to taps. The
 * plain overload has no click handling at all.
 */
@Composable
fun RoundErrorIcon(onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(20.dp)
            .background(
                color = MaterialTheme.colors.errorSecondary,
                shape = CircleShape
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.icon_error),
            contentDescription = null,
            colorFilter = ColorFilter.tint(MaterialTheme.colors.error)
        )
    }
}

/**
 * The size is fixed first, so a size in the caller's modifier cannot make the circle larger. The
 * shadow uses 6dp elevation clipped to the circle. The caller's modifier is appended with then,
 * inside the clipped circle, so for example padding passed by the caller shrinks the image and
 * leaves the shadowed disc unchanged.
 */
@Composable
fun RoundIconWithShadow(
    size: Dp,
    modifier: Modifier = Modifier,
    @DrawableRes iconId: Int,
    iconColor: Color? = Color.White,
    iconBackground: Color = Color.Black,
    contentDescription: String? = null,
) {
    // A null iconColor keeps the image's own colors
    val colorFilter = iconColor?.let { ColorFilter.tint(it) }
    Box(
        modifier = Modifier
            .size(size)
            .shadow(
                elevation = 6.dp,
                shape = CircleShape,
                clip = true
            )
            .clip(CircleShape)
            .background(iconBackground)
            .then(modifier),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(iconId),
            contentDescription = contentDescription,
            colorFilter = colorFilter
        )
    }
}

/**
 * Shows an operation type as a short abbreviation followed by its icon on a rounded surface. The
 * text and the icon share contentColor, and ButtonSize supplies both the text style and the icon
 * size.
 */
@Composable
fun DocStateIcon(
    operationType: OperationType,
    contentColor: Color,
    backgroundColor: Color,
    size: ButtonSize = ButtonSize.USUAL,
) {
    // Read in composable scope so getAbbreviation can resolve the abbreviation text through the
    // app's resources provider.
    val resourcesProvider = LocalResources.current
    Surface(
        shape = MaterialTheme.shapes.roundCornerShape,
        color = backgroundColor
    ) {
        // The asymmetric padding (6dp at the start, 2dp at the end) and the top alignment place
        // the text flush against the icon.
        Row(
            modifier = Modifier.padding(start = 6.dp, end = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            AppText(
                text = operationType.getAbbreviation(resourcesProvider),
                style = size.textStyle(),
                color = contentColor,
            )
            // Size comes before the vertical padding, so the glyph loses 8dp of height. For
            // example, an icon size of 20dp leaves a 12dp-tall glyph.
            Icon(
                modifier = Modifier
                    .size(size.iconSize())
                    .padding(vertical = 4.dp),
                painter = painterResource(operationType.getIcon()),
                contentDescription = null,
                tint = contentColor
            )
        }
    }
}

/**
 * Previews the text-chip variant at 64dp with a sample status label. The 36dp icon plus the 36dp
 * chip minus the 10dp overlap gives a 62dp column, which fits in that box.
 */
@Preview
@Composable
private fun PreviewRoundIcon() {
    AppTheme {
        IconWithValueVerticalView(
            modifier = Modifier.size(64.dp),
            icon = R.drawable.ic_status1,
            value = "Добавлена"
        )
    }
}
/**
 * Previews the slot variant with the same sample label passed as composable content.
 */
@Preview
@Composable
private fun PreviewRoundIconWithContent() {
    AppTheme {
        IconWithContentVerticalView(
            modifier = Modifier.size(64.dp),
            icon = R.drawable.ic_status1,
            content = { AppText("Добавлена") }
        )
    }
}
/**
 * Stacks the icon above a single-line text chip. wrapContentSize comes before the caller's
 * modifier, so the column hugs its children unless the caller constrains it.
 */
@Composable
fun IconWithValueVerticalView(modifier: Modifier, @DrawableRes icon: Int, value: String) {
    Column(
        modifier = Modifier
            .wrapContentSize()
            .then(modifier),
        // Negative spacing lets the value chip tuck under the icon
        verticalArrangement = Arrangement.spacedBy(-10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // zIndex 1 keeps the icon drawn over the chip's top 10dp, which the negative spacing
        // places under it.
        RoundIcon(
            modifier = Modifier
                .size(36.dp)
                .zIndex(1f),
            contentPadding = PaddingValues(4.dp),
            iconId = icon,
            iconColor = MaterialTheme.colors.primary,
            iconBackground = MaterialTheme.colors.divider
        )
        // An empty value shows only the icon with no chip. Otherwise the chip's width follows the
        // text plus 12dp of padding on each side.
        value.takeIf { it.isNotEmpty() }?.let {
            Surface(
                modifier = Modifier
                    .height(36.dp)
                    .zIndex(0f),
                shape = RoundedCornerShape(40.dp),
                color = MaterialTheme.colors.backgroundSecondary,
                contentColor = MaterialTheme.colors.onBackground,
                border = BorderStroke(1.dp, MaterialTheme.colors.chipUsualGreyColor)
            ) {
                Box(
                    modifier = Modifier.padding(horizontal = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    AppText(
                        text = value,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * The same stack as the text variant, but the chip holds caller content. If content is null, only
 * the icon is shown.
 */
@Composable
fun IconWithContentVerticalView(
    modifier: Modifier,
    @DrawableRes icon: Int,
    content: (@Composable () -> Unit)? = null
) {
    Column(
        modifier = Modifier
            .wrapContentSize()
            .then(modifier),
        verticalArrangement = Arrangement.spacedBy(-10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        RoundIcon(
            modifier = Modifier
                .size(36.dp)
                .zIndex(1f),
            contentPadding = PaddingValues(4.dp),
            iconId = icon,
            iconColor = MaterialTheme.colors.primary,
            iconBackground = MaterialTheme.colors.divider
        )
        content?.let {
            Surface(
                modifier = Modifier
                    .height(36.dp)
                    .zIndex(0f),
                shape = RoundedCornerShape(40.dp),
                color = MaterialTheme.colors.backgroundSecondary,
                contentColor = MaterialTheme.colors.onBackground,
                border = BorderStroke(1.dp, MaterialTheme.colors.chipUsualGreyColor)
            ) {
                // The content is placed straight into the Surface with no padding or centering, so
                // the caller must lay it out within the 36dp height.
                content()
            }
        }
    }
}

/**
 * A side-by-side version of the text variant. The icon sits to the left and the chip is pulled
 * 10dp under it.
 */
@Composable
private fun IconWithValueHorizontalView(
    modifier: Modifier,
    @DrawableRes icon: Int,
    value: String
) {
    // The maximum height of 72dp caps the row, and the 36dp icon and chip fit well within it. The
    // children are centered in both directions.
    Row(
        modifier = Modifier
            .heightIn(max = 72.dp)
            .wrapContentWidth()
            .then(modifier),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        RoundIcon(
            modifier = Modifier
                .size(36.dp)
                .zIndex(1f),
            contentPadding = PaddingValues(4.dp),
            iconId = icon,
            iconColor = MaterialTheme.colors.primary,
            iconBackground = MaterialTheme.colors.divider
        )
        // An empty value leaves just the icon. Offset moves only where the chip is drawn, so the
        // row still reserves the chip's full width, and 10dp of empty space remain past its right
        // edge.
        value.takeIf { it.isNotEmpty() }?.let {
            Surface(
                // Shifted left so the chip slides under the icon
                modifier = Modifier
                    .height(36.dp)
                    .offset(-(10.dp))
                    .zIndex(0f),
                shape = RoundedCornerShape(40.dp),
                color = MaterialTheme.colors.backgroundSecondary,
                contentColor = MaterialTheme.colors.onBackground,
                border = BorderStroke(1.dp, MaterialTheme.colors.chipUsualGreyColor)
            ) {
                Box(
                    modifier = Modifier.padding(horizontal = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    AppText(
                        text = value,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * A side-by-side version of the slot variant. The caller's content goes into the offset chip
 * unpadded, and null content leaves only the icon.
 */
@Composable
private fun IconWithContentHorizontalView(
    modifier: Modifier,
    @DrawableRes icon: Int,
    content: (@Composable () -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .heightIn(max = 72.dp)
            .wrapContentWidth()
            .then(modifier),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        RoundIcon(
            modifier = Modifier
                .size(36.dp)
                .zIndex(1f),
            contentPadding = PaddingValues(4.dp),
            iconId = icon,
            iconColor = MaterialTheme.colors.primary,
            iconBackground = MaterialTheme.colors.divider
        )
        content?.let {
            Surface(
                modifier = Modifier
                    .height(36.dp)
                    .offset(-(10.dp))
                    .zIndex(0f),
                shape = RoundedCornerShape(40.dp),
                color = MaterialTheme.colors.backgroundSecondary,
                contentColor = MaterialTheme.colors.onBackground,
                border = BorderStroke(1.dp, MaterialTheme.colors.chipUsualGreyColor)
            ) {
                // As in the vertical slot variant, any padding or alignment inside the 36dp chip
                // is left to the content.
                content()
            }
        }
    }
}

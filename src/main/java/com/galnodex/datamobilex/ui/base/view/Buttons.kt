/*
 * Builds the app's button looks and the composables that draw them. Each style factory fills a
 * ButtonStyle from theme colors and a ButtonSize; the family factories return one shared grey
 * style when enabled is false, while outlinedButtonStyle passes enabled on to its color lookups
 * instead. AppButton comes in three overloads. Icon IDs become ButtonIcon slots, a placeholder
 * string becomes a composable, and the last overload draws a Material Button with its own shadow,
 * an optional gradient, crossfading text, and a placeholder when the text is empty. RoundButton
 * has the same shape: text and icon overloads wrap their content for a base that draws a shadowed,
 * clipped, clickable circle.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppGradient
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.disabled
import com.galnodex.datamobilex.theme.elevation
import com.galnodex.datamobilex.theme.outlinedBlueButtonBorder
import com.galnodex.datamobilex.theme.outlinedBlueButtonContent
import com.galnodex.datamobilex.theme.outlinedNegativeButtonBorder
import com.galnodex.datamobilex.theme.outlinedNegativeButtonContent
import com.galnodex.datamobilex.theme.orangeButtonGradient
import com.galnodex.datamobilex.theme.positiveButtonGradient
import com.galnodex.datamobilex.theme.primaryButtonGradient
import com.galnodex.datamobilex.theme.reliefLight
import com.galnodex.datamobilex.theme.reliefPrimary
import com.galnodex.datamobilex.theme.reliefSecondaryVariant
import com.galnodex.datamobilex.theme.roundCornerShape
import com.galnodex.datamobilex.theme.shadowAmbientColor
import com.galnodex.datamobilex.theme.shadowSpotColor
import com.galnodex.datamobilex.theme.outlinedButtonBackground
import com.galnodex.datamobilex.theme.outlinedButtonBorder
import com.galnodex.datamobilex.theme.outlinedButtonContent
import com.galnodex.datamobilex.theme.outlinedButtonIcon
import com.galnodex.datamobilex.theme.outlinedButtonIconBackground
import com.galnodex.datamobilex.theme.outlinedButtonPlaceholderText

/**
 * Default look for the two slot-based AppButton overloads. Enabled gives the outlined style;
 * disabled gives the grey style with 0 dp elevation. This disabled branch differs from
 * outlinedButtonStyle(enabled = false), which keeps the outline and 24 dp shape and only swaps to
 * disabled tones.
 */
@Composable
fun defaultAppButtonStyle(
    enabled: Boolean = true,
    size: ButtonSize = ButtonSize.USUAL,
    textAlign: TextAlign = TextAlign.Center
): ButtonStyle {
    return if (enabled) {
        outlinedButtonStyle(size, textAlign)
    } else {
        defaultDisabledButtonStyle(size, textAlign, 0.dp)
    }
}

/**
 * Shared disabled look: the theme's disabled background, white text, icons and placeholder on a
 * transparent icon bubble, and the theme round-corner shape, with no border set. Text style, icon
 * size and padding still follow size, so a disabled button keeps the size of its enabled form.
 * Every caller shown passes 0 dp elevation.
 */
@Composable
fun defaultDisabledButtonStyle(
    size: ButtonSize = ButtonSize.USUAL,
    textAlign: TextAlign = TextAlign.Center,
    elevation: Dp,
): ButtonStyle {
    return ButtonStyle(
        size = size,
        textStyle = size.textStyle(),
        background = MaterialTheme.colors.disabled,
        shape = MaterialTheme.shapes.roundCornerShape,
        content = Color.White,
        textAlign = textAlign,
        iconColor = Color.White,
        iconBackground = Color.Transparent,
        iconSize = size.iconSize(),
        paddingValues = size.paddings(),
        placeholderTextColor = Color.White,
        elevation = elevation
    )
}

/**
 * Every color here is a theme lookup taking enabled, so disabled keeps the 1 dp border and shape
 * but uses dimmed tones. It uses its own RoundedCornerShape(24.dp) rather than the theme shape.
 * With elevation 0, AppButton's Modifier.shadow draws nothing.
 */
@Composable
fun outlinedButtonStyle(
    size: ButtonSize = ButtonSize.USUAL,
    textAlign: TextAlign = TextAlign.Center,
    enabled: Boolean = true
): ButtonStyle {
    return ButtonStyle(
        size = size,
        textStyle = size.textStyle(),
        content = MaterialTheme.colors.outlinedButtonContent(enabled),
        textAlign = textAlign,
        iconColor = MaterialTheme.colors.outlinedButtonIcon(enabled),
        background = MaterialTheme.colors.outlinedButtonBackground(enabled),
        iconBackground = MaterialTheme.colors.outlinedButtonIconBackground(enabled),
        iconSize = size.iconSize(),
        paddingValues = size.paddings(),
        border = BorderStroke(
            1.dp,
            MaterialTheme.colors.outlinedButtonBorder(enabled)
        ),
        placeholderTextColor = MaterialTheme.colors.outlinedButtonPlaceholderText(enabled),
        shape = RoundedCornerShape(24.dp),
        elevation = 0.dp
    )
}

/**
 * Relief look: a light body with primary-tone text, icons and placeholder, and the border and icon
 * bubble in the secondary variant. textAlign is not a parameter, so its text uses ButtonStyle's
 * own default alignment. A disabled call gets the shared grey style with centred text.
 */
@Composable
fun reliefButtonStyle(
    size: ButtonSize = ButtonSize.USUAL,
    enabled: Boolean = true
): ButtonStyle {
    return if (!enabled)
        defaultDisabledButtonStyle(size, elevation = 0.dp)
    else
        ButtonStyle(
            size = size,
            textStyle = size.textStyle(),
            content = MaterialTheme.colors.reliefPrimary,
            iconColor = MaterialTheme.colors.reliefPrimary,
            background = MaterialTheme.colors.reliefLight,
            iconBackground = MaterialTheme.colors.reliefSecondaryVariant,
            iconSize = size.iconSize(),
            paddingValues = size.paddings(),
            border = BorderStroke(
                1.dp,
                MaterialTheme.colors.reliefSecondaryVariant
            ),
            placeholderTextColor = MaterialTheme.colors.reliefPrimary,
            shape = MaterialTheme.shapes.roundCornerShape,
            elevation = 0.dp
        )
}

/**
 * White body with the negative content color for text and placeholder. Icons are inverted: a white
 * glyph on a bubble of that same color, inside a border in the negative border color.
 */
@Composable
fun negativeOutlinedButtonStyle(
    size: ButtonSize = ButtonSize.USUAL,
    enabled: Boolean = true
): ButtonStyle {
    return if (!enabled)
        defaultDisabledButtonStyle(size, elevation = 0.dp)
    else
        ButtonStyle(
            size = size,
            textStyle = size.textStyle(),
            content = MaterialTheme.colors.outlinedNegativeButtonContent,
            iconColor = Color.White,
            background = Color.White,
            iconBackground = MaterialTheme.colors.outlinedNegativeButtonContent,
            iconSize = size.iconSize(),
            paddingValues = size.paddings(),
            border = BorderStroke(
                1.dp,
                MaterialTheme.colors.outlinedNegativeButtonBorder
            ),
            placeholderTextColor = MaterialTheme.colors.outlinedNegativeButtonContent,
            shape = MaterialTheme.shapes.roundCornerShape,
            elevation = 0.dp
        )
}

/**
 * background is white, but AppButton paints backgroundBrush over it in the style's shape, so the
 * positive gradient is what shows. Text and placeholder are white to read on it.
 */
@Composable
fun positiveFilledButtonStyle(
    size: ButtonSize = ButtonSize.USUAL,
    enabled: Boolean = true
): ButtonStyle {
    return if (!enabled)
        defaultDisabledButtonStyle(size, elevation = 0.dp)
    else
        ButtonStyle(
            size = size,
            textStyle = size.textStyle(),
            content = Color.White,
            iconColor = Color.White,
            background = Color.White,
            iconBackground = Color.White,
            iconSize = size.iconSize(),
            paddingValues = size.paddings(),
            backgroundBrush = AppGradient.positiveButtonGradient,
            placeholderTextColor = Color.White,
            shape = MaterialTheme.shapes.roundCornerShape,
            elevation = 0.dp
        )
}

/**
 * Same layout as the positive style with the primary gradient; loginButtonStyle builds on it at
 * the large size.
 */
@Composable
fun primaryFilledButtonStyle(
    size: ButtonSize = ButtonSize.USUAL,
    enabled: Boolean = true
): ButtonStyle {
    return if (!enabled)
        defaultDisabledButtonStyle(size, elevation = 0.dp)
    else
        ButtonStyle(
            size = size,
            textStyle = size.textStyle(),
            content = Color.White,
            iconColor = Color.White,
            background = Color.White,
            iconBackground = Color.White,
            iconSize = size.iconSize(),
            paddingValues = size.paddings(),
            backgroundBrush = AppGradient.primaryButtonGradient,
            placeholderTextColor = Color.White,
            shape = MaterialTheme.shapes.roundCornerShape,
            elevation = 0.dp
        )
}

/**
 * Same layout as the positive style, filled with the orange gradient.
 */
@Composable
fun orangeButtonStyle(
    size: ButtonSize = ButtonSize.USUAL,
    enabled: Boolean = true
): ButtonStyle {
    return if (!enabled)
        defaultDisabledButtonStyle(size, elevation = 0.dp)
    else
        ButtonStyle(
            size = size,
            textStyle = size.textStyle(),
            content = Color.White,
            iconColor = Color.White,
            background = Color.White,
            iconBackground = Color.White,
            iconSize = size.iconSize(),
            paddingValues = size.paddings(),
            backgroundBrush = AppGradient.orangeButtonGradient,
            placeholderTextColor = Color.White,
            shape = MaterialTheme.shapes.roundCornerShape,
            elevation = 0.dp
        )
}

/**
 * Mirrors the negative style in the blue outline colors: blue text, white glyphs on blue icon
 * bubbles, and a blue 1 dp border on white.
 */
@Composable
fun tertiaryOutlinedButtonStyle(
    size: ButtonSize = ButtonSize.USUAL,
    enabled: Boolean = true
): ButtonStyle {
    return if (!enabled)
        defaultDisabledButtonStyle(size, elevation = 0.dp)
    else
        ButtonStyle(
            size = size,
            textStyle = size.textStyle(),
            content = MaterialTheme.colors.outlinedBlueButtonContent,
            iconColor = Color.White,
            background = Color.White,
            iconBackground = MaterialTheme.colors.outlinedBlueButtonContent,
            iconSize = size.iconSize(),
            paddingValues = size.paddings(),
            border = BorderStroke(
                1.dp,
                MaterialTheme.colors.outlinedBlueButtonBorder
            ),
            placeholderTextColor = MaterialTheme.colors.outlinedBlueButtonContent,
            shape = MaterialTheme.shapes.roundCornerShape,
            elevation = 0.dp
        )
}

// ###### AppButton ######
//** List ***
@Composable
fun OutlinedEditListButton(
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    textAlign: TextAlign = TextAlign.Start,
    size: ButtonSize = ButtonSize.USUAL,
    placeholder: String? = LocalResources.current.getString(R.string.placeholder_list_button_select_value),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    ignoreEnabledStyle: Boolean = false,
    hasTrailingIcon: Boolean = true,
    hasLeadingIcon: Boolean = true,
    trailingIconId: Int? = R.drawable.icon_list_indicator,
    leadingIconId: Int? = null,
    isSingleLine: Boolean = false,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Center,
    onClick: () -> Unit
) {
    // With ignoreEnabledStyle the style is built as enabled while AppButton still gets the real
    // enabled flag. The button then ignores clicks but keeps its enabled colors, because the
    // Button uses style.background for both states.
    val style = outlinedButtonStyle(
        textAlign = textAlign,
        enabled = if (ignoreEnabledStyle) true else enabled,
        size = size
    )
    // hasLeadingIcon defaults to true but leadingIconId defaults to null, so by default only the
    // list indicator shows, as the trailing icon.
    AppButton(
        modifier = modifier,
        contentModifier = contentModifier,
        isSingleLine = isSingleLine,
        style = style,
        text = text,
        enabled = enabled,
        placeholder = placeholder,
        onClick = onClick,
        interactionSource = interactionSource,
        leadingIconId = if (hasLeadingIcon) leadingIconId else null,
        trailingIconId = if (hasTrailingIcon) trailingIconId else null,
        size = size,
        horizontalArrangement = horizontalArrangement
    )
}

//** Edit Text ***
@Composable
fun OutlinedEditValueButton(
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    text: String?,
    enabled: Boolean = true,
    textAlign: TextAlign = TextAlign.Start,
    size: ButtonSize = ButtonSize.USUAL,
    placeholder: String? = LocalResources.current.getString(R.string.placeholder_edit_button_edit_value),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    ignoreEnabledStyle: Boolean = false,
    hasTrailingIcon: Boolean = true,
    hasLeadingIcon: Boolean = true,
    trailingIconId: Int? = R.drawable.icon_edit_pencil_indicator,
    leadingIconId: Int? = null,
    isSingleLine: Boolean = false,
    onClick: () -> Unit
) {
    // Same style rule as the list button: ignoreEnabledStyle keeps enabled colors on a button that
    // cannot be clicked.
    val style = outlinedButtonStyle(
        textAlign = textAlign,
        enabled = if (ignoreEnabledStyle) true else enabled,
        size = size
    )
    // horizontalArrangement is not forwarded, so the row falls back to Center. text may be null,
    // which shows the placeholder just like an empty string.
    AppButton(
        modifier = modifier,
        contentModifier = contentModifier,
        isSingleLine = isSingleLine,
        style = style,
        text = text,
        enabled = enabled,
        placeholder = placeholder,
        onClick = onClick,
        interactionSource = interactionSource,
        leadingIconId = if (hasLeadingIcon) leadingIconId else null,
        trailingIconId = if (hasTrailingIcon) trailingIconId else null,
        size = size
    )
}

/**
 * Turns icon IDs into icon slots colored from style.iconColor and style.iconBackground. Its
 * default style is outlinedButtonStyle(size, enabled), while the slot-based overloads default to
 * defaultAppButtonStyle. A disabled button therefore looks different depending on which overload
 * is called. Here size sizes only the icons and the default style; a passed-in style brings its
 * own text and padding.
 */
@Composable
fun AppButton(
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    text: String?,
    isSingleLine: Boolean = false,
    enabled: Boolean = true,
    placeholder: String? = null,
    size: ButtonSize = ButtonSize.USUAL,
    style: ButtonStyle = outlinedButtonStyle(size, enabled = enabled),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    leadingIconId: Int? = null,
    trailingIconId: Int? = null,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Center,
    onClick: () -> Unit
) {
    AppButton(
        modifier = modifier,
        contentModifier = contentModifier,
        text = text,
        isSingleLine = isSingleLine,
        placeholder = placeholder,
        onClick = onClick,
        enabled = enabled,
        interactionSource = interactionSource,
        leadingContent = leadingIconId?.let {
            {
                // The let yields a composable lambda only for a non-null id. A null id passes
                // null, so nothing is placed on that side of the row.
                ButtonIcon(
                    iconId = it,
                    contentColor = style.iconColor,
                    iconBackground = style.iconBackground,
                    size = size
                )
            }
        },
        trailingContent = trailingIconId?.let {
            {
                ButtonIcon(
                    iconId = it,
                    contentColor = style.iconColor,
                    iconBackground = style.iconBackground,
                    size = size
                )
            }
        },
        style = style,
        horizontalArrangement = horizontalArrangement
    )
}

/**
 * Sizes the round icon from size.iconSize() and insets the glyph by a padding that grows with the
 * button size.
 */
@Composable
fun ButtonIcon(
    iconId: Int,
    contentColor: Color,
    iconBackground: Color,
    size: ButtonSize = ButtonSize.USUAL,
) {
    val iconSize = size.iconSize()
    // The when has no else branch, so it must name every ButtonSize. A new size needs its own
    // padding here before this compiles.
    val iconPadding = when (size) {
        ButtonSize.SMALL -> PaddingValues(4.dp)
        ButtonSize.USUAL -> PaddingValues(6.dp)
        ButtonSize.LARGE -> PaddingValues(8.dp)
    }
    RoundIcon(
        modifier = Modifier.size(iconSize),
        contentPadding = iconPadding,
        iconId = iconId,
        iconColor = contentColor,
        iconBackground = iconBackground
    )
}

/**
 * Uses the style's placeholder color but the same text style as real text, so swapping between
 * value and placeholder keeps the font and height.
 */
@Composable
private fun ButtonPlaceholder(
    text: String,
    style: ButtonStyle
) {
    AppText(
        text = text,
        color = style.placeholderTextColor,
        style = style.textStyle
    )
}

/**
 * Wraps the placeholder string into a composable. The lambda passed on is always non-null, so a
 * null placeholder still renders ButtonPlaceholder with an empty string.
 */
@Composable
fun AppButton(
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    text: String?,
    isSingleLine: Boolean = false,
    placeholder: String? = null,
    onClick: () -> Unit,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    leadingContent: @Composable (() -> Unit)? = null,
    trailingContent: @Composable (() -> Unit)? = null,
    isTrailingContentInTheEndOfButton: Boolean = false,
    style: ButtonStyle = defaultAppButtonStyle(enabled),
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Center,
    contentPaddings: PaddingValues? = null
) {
    AppButton(
        modifier = modifier,
        contentModifier = contentModifier,
        text = text,
        isSingleLine = isSingleLine,
        placeholder = { ButtonPlaceholder(placeholder ?: "", style) },
        onClick = onClick,
        enabled = enabled,
        interactionSource = interactionSource,
        leadingContent = leadingContent,
        trailingContent = trailingContent,
        isTrailingContentInTheEndOfButton = isTrailingContentInTheEndOfButton,
        style = style,
        horizontalArrangement = horizontalArrangement,
        contentPaddings = contentPaddings
    )
}

/**
 * Base renderer that every AppButton overload ends in. text selects between the value and the
 * placeholder slot. The leading and trailing slots sit around it in one row, and style supplies
 * colors, shape, shadow and padding.
 */
@Composable
fun AppButton(
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    text: String?,
    isSingleLine: Boolean = false,
    placeholder: @Composable (() -> Unit)?,
    onClick: () -> Unit,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    leadingContent: @Composable (() -> Unit)? = null,
    trailingContent: @Composable (() -> Unit)? = null,
    isTrailingContentInTheEndOfButton: Boolean = false,
    style: ButtonStyle = defaultAppButtonStyle(enabled),
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Center,
    contentPaddings: PaddingValues? = null
) {
    // The Material Button's own elevation and content padding are zeroed. The shadow comes from
    // Modifier.shadow with style.elevation and the theme shadow colors, appended after the
    // caller's modifier; clip = false keeps the shadow from being cut off. Padding is applied
    // inside instead. Both background colors are style.background, so enabled = false only blocks
    // clicks, and any disabled look must come from the style.
    Button(
        onClick = onClick,
        modifier = modifier.then(
            Modifier.shadow(
                style.elevation,
                shape = style.shape,
                clip = false,
                ambientColor = MaterialTheme.colors.shadowAmbientColor,
                spotColor = MaterialTheme.colors.shadowSpotColor
            )
        ),
        shape = style.shape,
        elevation = ButtonDefaults.elevation(0.dp),
        contentPadding = PaddingValues(0.dp),
        border = style.border,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = style.background,
            disabledBackgroundColor = style.background
        ),
        enabled = enabled,
        interactionSource = interactionSource
    ) {
        // A gradient is drawn only when the style has a backgroundBrush; otherwise the plain
        // Modifier lets the Button's background color show. The background comes before the
        // padding in the chain, so it covers the padded area. fillMaxWidth stretches it across the
        // Button, clipped to style.shape.
        val styleBrushModifier = style.backgroundBrush?.let {
            Modifier
                .fillMaxWidth()
                .background(brush = it, shape = style.shape)
        } ?: Modifier
        // Keyed on text, so any change crossfades the whole row, icons included. The body reads
        // target, not text, so the fading-out copy keeps showing the old value.
        AnimatedContent(
            targetState = text,
            transitionSpec = {
                fadeIn() togetherWith fadeOut()
            },
            label = ""
        ) { target ->
            Box(
                modifier = styleBrushModifier
                    .padding(contentPaddings ?: style.paddingValues),
                contentAlignment = Alignment.CenterStart
            ) {
                // isTrailingContentInTheEndOfButton overrides the caller's arrangement with
                // SpaceBetween, pinning the trailing slot to the far edge.
                Row(
                    modifier = contentModifier,
                    horizontalArrangement = if (isTrailingContentInTheEndOfButton)
                        Arrangement.SpaceBetween
                    else horizontalArrangement,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    leadingContent?.invoke()
                    // Both null and "" fall to the placeholder, but a blank string such as " " is
                    // shown as text. The text takes the leftover row width through weight(1f), so
                    // the trailing slot sits after it. maxLines is 1 only when isSingleLine is
                    // set.
                    if (!target.isNullOrEmpty()) {
                        AppText(
                            modifier = Modifier.weight(1f),
                            text = target,
                            color = style.content,
                            style = style.textStyle,
                            textAlign = style.textAlign,
                            maxLines = if (isSingleLine) 1 else Int.MAX_VALUE
                        )
                    } else {
                        // Placeholder
                        placeholder?.invoke()
                    }
                    trailingContent?.invoke()
                }
            }
        }
    }
}

// ###### RoundButton ######
@Composable
fun RoundButton(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(4.dp),
    textSize: TextUnit = 12.sp,
    text: String,
    color: Color = Color.White,
    background: Color = Color.Black,
    elevation: Dp = AppSize.elevation,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    // Feeds the label to the base RoundButton through a custom layout on the Box. The layout's
    // offset alone decides where the text sits, since the Box aligns to TopStart.
    RoundButton(
        modifier = modifier,
        contentPadding = contentPadding,
        background = background,
        elevation = elevation,
        enabled = enabled,
        onClick = onClick,
        content = {
            Box(
                modifier = Modifier
                    .layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        // The reported size swaps the measured dimensions. A text 30 wide and 14
                        // high is reported to the circle as 14 wide and 30 high, and the circle
                        // centres that box.
                        layout(placeable.height, placeable.width) {
                            // This offset centres the text vertically in the swapped box. With
                            // width 30 and height 14, y = -(14 - 30) / 2 = 8, so the text spans
                            // 8..22 of the 30-pixel height. With x = -(30 - 14) / 2 = -8, the
                            // 30-wide text spans -8..22, centred on the 14-wide box.
                            placeable.place(
                                x = -(placeable.width - placeable.height) / 2,
                                y = -(placeable.height - placeable.width) / 2
                            )
                        }
                    },
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = AnnotatedString(text),
                    color = color,
                    fontSize = textSize,
                    textAlign = TextAlign.Center
                )
            }
        }
    )
}

/**
 * iconColor defaults to Color.Unspecified, which makes Material's Icon apply no tint, so the
 * drawable keeps its own colors unless a color is passed.
 */
@Composable
fun RoundButton(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(4.dp),
    iconId: Int,
    iconColor: Color = Color.Unspecified,
    background: Color = Color.Black,
    contentDescription: String? = null,
    enabled: Boolean = true,
    elevation: Dp = AppSize.elevation,
    onClick: () -> Unit = {}
) {
    RoundButton(
        modifier = modifier,
        contentPadding = contentPadding,
        background = background,
        elevation = elevation,
        enabled = enabled,
        onClick = onClick,
        content = {
            Icon(
                painter = painterResource(iconId),
                contentDescription = contentDescription,
                modifier = Modifier,
                tint = iconColor
            )
        }
    )
}

/**
 * Base circle shared by both RoundButton overloads. Unlike AppButton it uses no Material Button,
 * so the shape, shadow, ripple and click role are all set here on a Box.
 */
@Composable
fun RoundButton(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(4.dp),
    background: Color = Color.Black,
    elevation: Dp = AppSize.elevation,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    onClick: () -> Unit = {},
    content: @Composable () -> Unit
) {
    // The modifiers run in order. The shadow comes before the clip, so it is not cut to the
    // circle. Then the clip and background make the circular face. The clickable comes last,
    // inside the clip, so its unbounded 24 dp ripple is drawn only within the circle. role =
    // Button gives accessibility the same role as a real button.
    Box(
        modifier = modifier
            .shadow(
                elevation = elevation,
                shape = CircleShape,
                clip = false,
                ambientColor = MaterialTheme.colors.shadowAmbientColor,
                spotColor = MaterialTheme.colors.shadowSpotColor
            )
            .clip(CircleShape)
            .background(background)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = false, radius = 24.dp),
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // contentPadding insets the content inside the circle. Centring in both boxes keeps
        // content in the middle of the padded area and of the circle.
        Box(
            modifier = Modifier.padding(contentPadding),
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}

// ###### Preview ######

@Preview
@Composable
fun PreviewRoundButtonWithIcon() = AppThemePreview {
    // Icon tinted with the current content color on a 3% alpha wash of that color, in a 40 dp
    // circle.
    RoundButton(
        iconId = R.drawable.icon_delete,
        iconColor = LocalContentColor.current,
        background = LocalContentColor.current.copy(alpha = 0.03f),
        modifier = Modifier.size(40.dp)
    )
}

@Preview
@Composable
fun PreviewRoundButton() = AppThemePreview {
    // The empty trailing lambda fills the content slot, showing only the black circle and its
    // shadow.
    RoundButton(modifier = Modifier.size(40.dp)) {}
}

@Preview
@Composable
fun PreviewRoundButtonWithText() = AppThemePreview {
    // Shows the text overload's swapped-size layout inside a 40 dp circle.
    RoundButton(
        modifier = Modifier.size(40.dp),
        text = "Text"
    )
}

@Preview
@Composable
private fun OutlinedEditListButtonEmptyPreview() = AppThemePreview {
    // An empty text shows the default placeholder string with the list indicator as the trailing
    // icon.
    OutlinedEditListButton(
        onClick = { },
        text = ""
    )
}

@Preview
@Composable
private fun OutlinedEditListButtonLongTextPreview() = AppThemePreview {
    // isSingleLine defaults to false, so a long value can wrap instead of being cut at one line.
    OutlinedEditListButton(
        onClick = { },
        text = "Value Value Value"
    )
}

/**
 * Style of the sign-in button: the primary gradient at the large size.
 */
@Composable
fun loginButtonStyle(enabled: Boolean = true): ButtonStyle =
    primaryFilledButtonStyle(size = ButtonSize.LARGE, enabled = enabled)

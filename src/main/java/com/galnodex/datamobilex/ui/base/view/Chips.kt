/*
 * Builds the chips used across the app's screens. Each style function reads MaterialTheme colors
 * and shapes and a ChipSize, and returns a ChipStyle, so it must be called during composition. The
 * icon-id Chip turns resource ids into ChipIcon slots and hands them to the slot-based Chip. That
 * Chip draws the shadowed Surface and crossfades it whenever the text changes. ChipContent then
 * lays out the leading slot, then the body (custom content, text or placeholder), then the
 * trailing slot, in one clickable row.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.*

// --- Стили для чипсов --- //

@Composable
fun outlinedChipStyle(size: ChipSize = ChipSize.USUAL): ChipStyle {
    // Text style, paddings and icon size all come from the chosen ChipSize, so one style scales
    // across every size shown in the preview. The fixed literal border color is the same as in
    // defaultAppChipStyle. The two styles differ only in content and icon colors, which here come
    // from outlinedButtonContentColor.
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = Color.White,
        border = BorderStroke(1.dp, Color(0xFFEEE5FF)),
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.outlinedButtonContentColor,
        contentColorDisabled = MaterialTheme.colors.outlinedButtonContentColor,
        iconColor = MaterialTheme.colors.outlinedButtonContentColor,
        iconBackground = MaterialTheme.colors.secondary,
    )
}

/**
 * Unlike the other styles, this one uses a fixed 6.dp elevation instead of
 * AppSize.defaultChipElevation and draws no border, so its depth comes only from the shadow.
 */
@Composable
fun docCaptionUsualChipStyle(size: ChipSize = ChipSize.USUAL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = 6.dp,
        background = Color.White,
        border = null,
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.outlinedButtonContentColor,
        contentColorDisabled = MaterialTheme.colors.outlinedButtonContentColor,
        iconColor = MaterialTheme.colors.outlinedButtonContentColor,
        iconBackground = MaterialTheme.colors.secondary,
    )
}

/**
 * Matches defaultAppChipStyle except for the border, which takes its color from the theme's
 * secondaryVariant instead of the fixed literal. CaptionChip builds the same border inline through
 * copy() on its default style.
 */
@Composable
fun docCaptionCollapsedChipStyle(size: ChipSize = ChipSize.USUAL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = Color.White,
        border = BorderStroke(1.dp, MaterialTheme.colors.secondaryVariant),
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.chipUsualContentColor,
        contentColorDisabled = MaterialTheme.colors.chipUsualContentColor,
        iconColor = MaterialTheme.colors.chipUsualContentColor,
        iconBackground = MaterialTheme.colors.secondary,
    )
}

/**
 * Used as the default style by both Chip overloads and, with a border override, by CaptionChip.
 * Changing it changes every chip that does not pass its own style.
 */
@Composable
fun defaultAppChipStyle(size: ChipSize = ChipSize.USUAL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = Color.White,
        border = BorderStroke(1.dp, Color(0xFFEEE5FF)),
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.chipUsualContentColor,
        contentColorDisabled = MaterialTheme.colors.chipUsualContentColor,
        iconColor = MaterialTheme.colors.chipUsualContentColor,
        iconBackground = MaterialTheme.colors.secondary,
    )
}

/**
 * The size is always USUAL and cannot be chosen by the caller, unlike checkableChipStyle.
 */
@Composable
fun checkableDocOperationTypeChipStyle(checked: Boolean): ChipStyle {
    // The base style supplies the border, text colors and icon colors for the checked state. Only
    // the background and icon background are replaced below.
    val baseStyle = checkableChipStyle(checked, ChipSize.USUAL)
    // When checked, the base chipCheckedBackground is swapped for secondary. When unchecked, the
    // value equals what the base already uses, so only the checked case actually changes.
    val background = when(checked) {
        true -> MaterialTheme.colors.secondary
        false -> MaterialTheme.colors.chipUncheckedBackground
    }
    // copy() keeps every other field of the base style. The icon background becomes
    // secondaryVariant in both states, replacing the transparent or chipUncheckedBorder value of
    // the base.
    return baseStyle.copy(
        iconBackground = MaterialTheme.colors.secondaryVariant,
        background = background,
    )
}

@Composable
fun checkableChipStyle(checked: Boolean, size: ChipSize = ChipSize.USUAL): ChipStyle {
    // The two branches differ in background, text and icon colors and in border. A checked chip
    // has no border, while an unchecked one gets a 1.dp secondary outline. Toggling therefore
    // changes the outline as well as the fill.
    return if (checked) {
        // The transparent icon background makes RoundIcon show only the tinted glyph on the
        // checked fill.
        ChipStyle(
            textStyle = size.textStyle(),
            paddings = size.paddings(),
            iconSize = size.iconSize(),
            elevation = AppSize.defaultChipElevation,
            background = MaterialTheme.colors.chipCheckedBackground,
            border = null,
            shape = MaterialTheme.shapes.roundCornerChipShape,
            contentColor = MaterialTheme.colors.chipCheckedText,
            contentColorDisabled = MaterialTheme.colors.chipCheckedText,
            iconColor = MaterialTheme.colors.chipCheckedText,
            iconBackground = Color.Transparent
        )
    } else {
        // The unchecked icon background reuses the chipUncheckedBorder color. The actual border is
        // drawn in secondary, not in that color.
        ChipStyle(
            textStyle = size.textStyle(),
            paddings = size.paddings(),
            iconSize = size.iconSize(),
            elevation = AppSize.defaultChipElevation,
            background = MaterialTheme.colors.chipUncheckedBackground,
            border = BorderStroke(1.dp, MaterialTheme.colors.secondary),
            shape = MaterialTheme.shapes.roundCornerChipShape,
            contentColor = MaterialTheme.colors.chipUncheckedText,
            contentColorDisabled = MaterialTheme.colors.chipUncheckedText,
            iconColor = MaterialTheme.colors.chipUncheckedText,
            iconBackground = MaterialTheme.colors.chipUncheckedBorder,
        )
    }
}

/**
 * Text, placeholder and icons all use the hint color on the grey fill, so text and placeholder
 * look the same in this style.
 */
@Composable
fun grayChipStyle(size: ChipSize = ChipSize.USUAL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = MaterialTheme.colors.chipUsualGreyColor,
        border = null,
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.hint,
        contentColorDisabled = MaterialTheme.colors.hint,
        iconColor = MaterialTheme.colors.hint,
        iconBackground = Color.Transparent,
    )
}

/**
 * A borderless chip on chipLightBackground, with every content color set to elementPrimaryVariant.
 */
@Composable
fun lightChipStyle(size: ChipSize = ChipSize.USUAL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = MaterialTheme.colors.chipLightBackground,
        border = null,
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.elementPrimaryVariant,
        contentColorDisabled = MaterialTheme.colors.elementPrimaryVariant,
        iconColor = MaterialTheme.colors.elementPrimaryVariant,
        iconBackground = Color.Transparent,
    )
}

/**
 * This style defaults to SMALL. It shares its fill with grayChipStyle but draws text and
 * placeholder in titleTextBlack while keeping icons in hint.
 */
@Composable
fun darkGrayChipStyle(size: ChipSize = ChipSize.SMALL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = MaterialTheme.colors.chipUsualGreyColor,
        border = null,
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.titleTextBlack,
        contentColorDisabled = MaterialTheme.colors.titleTextBlack,
        iconColor = MaterialTheme.colors.hint,
        iconBackground = Color.Transparent,
    )
}

/**
 * This style defaults to EXTRA_SMALL. It is the only style whose placeholder color differs from
 * its text color: text is drawn in hint, while a placeholder shown in ChipContent is drawn in
 * titleTextBlack.
 */
@Composable
fun grayCounterChipStyle(size: ChipSize = ChipSize.EXTRA_SMALL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = MaterialTheme.colors.chipUsualGreyColor,
        border = null,
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.hint,
        contentColorDisabled = MaterialTheme.colors.titleTextBlack,
        iconColor = MaterialTheme.colors.hint,
        iconBackground = Color.Transparent,
    )
}

/**
 * withBorder only adds or removes the 1.dp outline. The outline uses the same
 * reliefSecondaryVariant color that fills the icon background.
 */
@Composable
fun reliefChipStyle(withBorder: Boolean = false, size: ChipSize = ChipSize.USUAL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = MaterialTheme.colors.reliefLight,
        border = if (withBorder) BorderStroke(1.dp, MaterialTheme.colors.reliefSecondaryVariant) else null,
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.reliefPrimary,
        contentColorDisabled = MaterialTheme.colors.reliefPrimary,
        iconColor = MaterialTheme.colors.reliefPrimary,
        iconBackground = MaterialTheme.colors.reliefSecondaryVariant,
    )
}

/**
 * No border is passed here, so the border comes from ChipStyle's default value. The icon colors
 * come from the relief palette rather than the positive one.
 */
@Composable
fun positiveChipStyle(size: ChipSize = ChipSize.SMALL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = MaterialTheme.colors.positiveChipBackground,
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.positiveChipText,
        contentColorDisabled = MaterialTheme.colors.positiveChipText,
        iconColor = MaterialTheme.colors.reliefPrimary,
        iconBackground = MaterialTheme.colors.reliefSecondaryVariant,
    )
}

/**
 * This mirrors positiveChipStyle with the negative background and text colors. It has the same
 * unset border and relief-colored icons.
 */
@Composable
fun negativeChipStyle(size: ChipSize = ChipSize.SMALL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = MaterialTheme.colors.negativeChipBackground,
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.negativeChipText,
        contentColorDisabled = MaterialTheme.colors.negativeChipText,
        iconColor = MaterialTheme.colors.reliefPrimary,
        iconBackground = MaterialTheme.colors.reliefSecondaryVariant,
    )
}

/**
 * The outline uses onError and the text uses error, but icons keep the neutral outlined-button
 * colors. An icon on this chip will not look red.
 */
@Composable
fun negativeOutlinedChipStyle(size: ChipSize = ChipSize.USUAL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = Color.White,
        border = BorderStroke(1.dp, MaterialTheme.colors.onError),
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.error,
        contentColorDisabled = MaterialTheme.colors.error,
        iconColor = MaterialTheme.colors.outlinedButtonContentColor,
        iconBackground = MaterialTheme.colors.secondary,
    )
}

/**
 * This style defaults to SMALL. Its text uses the fastAccessContentItemChipText color, while icons
 * use chipUsualContentColor on a secondary background.
 */
@Composable
fun lightChipOutlinedStyle(size: ChipSize = ChipSize.SMALL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = Color.White,
        border = BorderStroke(1.dp, MaterialTheme.colors.secondary),
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.fastAccessContentItemChipText,
        contentColorDisabled = MaterialTheme.colors.fastAccessContentItemChipText,
        iconColor = MaterialTheme.colors.chipUsualContentColor,
        iconBackground = MaterialTheme.colors.secondary,
    )
}

/**
 * The same white, secondary-outlined chip as lightChipOutlinedStyle, but it defaults to
 * EXTRA_SMALL and uses elementPrimaryVariant text.
 */
@Composable
fun lightChipOutlinedStyleVariant(size: ChipSize = ChipSize.EXTRA_SMALL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = Color.White,
        border = BorderStroke(1.dp, MaterialTheme.colors.secondary),
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.elementPrimaryVariant,
        contentColorDisabled = MaterialTheme.colors.elementPrimaryVariant,
        iconColor = MaterialTheme.colors.chipUsualContentColor,
        iconBackground = MaterialTheme.colors.secondary,
    )
}

/**
 * The same outline and icon setup as lightChipOutlinedStyle, with text in the theme's primary
 * color.
 */
@Composable
fun darkChipOutlinedStyle(size: ChipSize = ChipSize.SMALL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = Color.White,
        border = BorderStroke(1.dp, MaterialTheme.colors.secondary),
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.primary,
        contentColorDisabled = MaterialTheme.colors.primary,
        iconColor = MaterialTheme.colors.chipUsualContentColor,
        iconBackground = MaterialTheme.colors.secondary,
    )
}

/**
 * Uses the checked-chip fill and icon color but primary text, with no border and a transparent
 * icon background.
 */
@Composable
fun darkAppChipStyle(size: ChipSize = ChipSize.SMALL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = MaterialTheme.colors.chipCheckedBackground,
        border = null,
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.primary,
        contentColorDisabled = MaterialTheme.colors.primary,
        iconColor = MaterialTheme.colors.chipCheckedText,
        iconBackground = Color.Transparent,
    )
}

/**
 * The body is field-for-field the same as darkAppChipStyle, including the SMALL default size.
 */
@Composable
fun darkSmallChipStyle(size: ChipSize = ChipSize.SMALL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = MaterialTheme.colors.chipCheckedBackground,
        border = null,
        shape = MaterialTheme.shapes.roundCornerChipShape,
        contentColor = MaterialTheme.colors.primary,
        contentColorDisabled = MaterialTheme.colors.primary,
        iconColor = MaterialTheme.colors.chipCheckedText,
        iconBackground = Color.Transparent,
    )
}

/**
 * This is the only style built on roundCornerShape instead of roundCornerChipShape. The shape
 * feeds both the shadow and the Surface, so the outline and shadow corners follow it together.
 */
@Composable
fun orangeOutlinedChipStyle(size: ChipSize = ChipSize.USUAL): ChipStyle {
    return ChipStyle(
        textStyle = size.textStyle(),
        paddings = size.paddings(),
        iconSize = size.iconSize(),
        elevation = AppSize.defaultChipElevation,
        background = Color.White,
        border = BorderStroke(1.dp, MaterialTheme.colors.reliefPrimary),
        shape = MaterialTheme.shapes.roundCornerShape,
        contentColor = MaterialTheme.colors.reliefPrimary,
        contentColorDisabled = MaterialTheme.colors.reliefPrimary,
        iconColor = MaterialTheme.colors.reliefPrimary,
        iconBackground = Color.Transparent,
    )
}
// --- Чипсы --- //

/**
 * Базовый вариант чипа.
 */
@Composable
fun Chip(
    modifier: Modifier = Modifier,
    text: String? = null,
    placeholder: String? = null,
    style: ChipStyle = defaultAppChipStyle(),
    textAlign: TextAlign = TextAlign.Start,
    isSingleLine: Boolean = false,
    leadingIconId: Int? = null,
    trailingIconId: Int? = null,
    onClick: (() -> Unit)? = null,
    isClickable: Boolean = true,
) {
    // Delegates to the slot-based overload. A null icon id becomes a null slot, so ChipContent
    // adds nothing for that side and no spacing is reserved.
    Chip(
        modifier = modifier,
        text = text,
        placeholder = placeholder,
        style = style,
        textAlign = textAlign,
        onClick = onClick,
        isClickable = isClickable,
        isSingleLine = isSingleLine,
        leadingContent = leadingIconId?.let {
            {
                // The inner lambda captures the icon id and the style, so the icon is tinted and
                // sized by the same ChipStyle that colors the text.
                ChipIcon(
                    iconId = leadingIconId,
                    tint = style.iconColor,
                    background = style.iconBackground,
                    size = style.iconSize,
                )
            }
        },
        trailingContent = trailingIconId?.let {
            {
                // The trailing icon is built the same way as the leading one. Both icons share
                // iconColor, iconBackground and iconSize, so they cannot be styled apart.
                ChipIcon(
                    iconId = trailingIconId,
                    tint = style.iconColor,
                    background = style.iconBackground,
                    size = style.iconSize,
                )
            }
        },
    )
}

@Composable
fun ChipIcon(iconId: Int, tint: Color, background: Color, size: Dp) {
    // The size is applied through the modifier, so the round background and glyph scale with the
    // style's iconSize, for example the EXTRA_SMALL value in the icon preview.
    RoundIcon(
        modifier = Modifier.size(size),
        iconId = iconId, iconColor = tint, iconBackground = background
    )
}

/**
 * Реализация чипа, позволяющая задать требуемое содержимое.
 */
@Composable
fun Chip(
    modifier: Modifier = Modifier,
    text: String? = null,
    placeholder: String? = null,
    style: ChipStyle = defaultAppChipStyle(),
    textAlign: TextAlign = TextAlign.Start,
    onClick: (() -> Unit)? = null,
    isClickable: Boolean = true,
    isSingleLine: Boolean = false,
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
) {
    // Only a change of text starts the fade. The old and new chips then fade out and in together.
    // Changes to style, placeholder or slots recompose the current chip without a transition. The
    // caller's modifier is placed on the animation container, not on the Surface.
    AnimatedContent(
        modifier = modifier,
        targetState = text,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
    ) { txt -> // Отслеживаем текст, чтобы анимировать его при изменении
        Surface(
            modifier = Modifier.shadow(
                elevation = style.elevation,
                shape = style.shape,
                clip = false,
                ambientColor = MaterialTheme.colors.shadowAmbientColor,
                spotColor = MaterialTheme.colors.shadowSpotColor,
            ),
            shape = style.shape,
            color = style.background,
            border = style.border,
            elevation = 0.dp
        ) {
            // The text comes from the animation's state parameter rather than the outer text.
            // During a fade, the outgoing chip therefore keeps showing its old text.
            ChipContent(
                onClick = onClick, isClickable = isClickable, style = style,
                leadingContent = leadingContent, content = content, text = txt,
                placeholder = placeholder, isSingleLine = isSingleLine,
                textAlign = textAlign, trailingContent = trailingContent,
            )
        }
    }
}

@Composable
fun CaptionChip(
    modifier: Modifier = Modifier,
    caption: String,
    text: String,
    style: ChipStyle = defaultAppChipStyle().copy(border = BorderStroke(1.dp, MaterialTheme.colors.secondaryVariant)),
    onClick: (() -> Unit)? = null,
    isClickable: Boolean = true,
    isSingleLine: Boolean = false,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    // text is passed as null, so AnimatedContent's state never changes and this chip never fades.
    // The caption and text live in the custom content, which ChipContent always prefers.
    Chip(
        modifier = modifier,
        text = null,
        style = style,
        onClick = onClick,
        isClickable = isClickable,
        isSingleLine = isSingleLine,
        leadingContent = leadingIcon,
        trailingContent = trailingIcon,
        content = {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The caption uses the theme's caption color whatever the style says. The style's
                // content colors do not affect either line of this chip.
                SmallText(caption, color = MaterialTheme.colors.caption)
                // A fixed 16.dp gap separates the caption from the value. Top alignment keeps the
                // caption on the first line when the value wraps over several lines.
                Spacer(Modifier.width(16.dp))
                // The value is always drawn in titleTextBlack. Passing a different style changes
                // only the background, border, shape, shadow and paddings.
                SmallText(text, color = MaterialTheme.colors.titleTextBlack)
            }
        }
    )
}

/**
 * A design-time preview that lays out each ChipSize for the default and outlined styles, then the
 * outlined style with a leading icon.
 */
@Preview(showSystemUi = false, showBackground = true)
@Composable
private fun ChipsPreview() {
    AppThemePreview {
        Column(
            modifier = Modifier.padding(0.dp, 0.dp, 0.dp, 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("Light theme: ChipSize")
            // copy() swaps the rounded shape for RectangleShape on the EXTRA_SMALL row only. The
            // other rows keep the style's chip shape.
            Chip(text = "Экстра маленький | EXTRA_SMALL", style = defaultAppChipStyle(ChipSize.EXTRA_SMALL).copy(shape = RectangleShape))
            Chip(text = "Маленький | SMALL", style = defaultAppChipStyle(ChipSize.SMALL))
            Chip(text = "Обычный | USUAL", style = defaultAppChipStyle(ChipSize.USUAL))
            Chip(text = "Выделение | EMPHASIS", style = defaultAppChipStyle(ChipSize.EMPHASIS))
            Chip(text = "Крупный | LARGE", style = defaultAppChipStyle(ChipSize.LARGE))
            Chip(text = "Огромный | EXTRA_LARGE", style = defaultAppChipStyle(ChipSize.EXTRA_LARGE))
        }
        Column(
            modifier = Modifier.padding(0.dp, 0.dp, 0.dp, 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("Light theme: outlinedChipStyle")
            Chip(text = "Экстра маленький | EXTRA_SMALL", style = outlinedChipStyle(ChipSize.EXTRA_SMALL).copy(shape = RectangleShape))
            Chip(text = "Маленький | SMALL", style = outlinedChipStyle(ChipSize.SMALL))
            Chip(text = "Обычный | USUAL", style = outlinedChipStyle(ChipSize.USUAL))
            Chip(text = "Выделение | EMPHASIS", style = outlinedChipStyle(ChipSize.EMPHASIS))
            Chip(text = "Крупный | LARGE", style = outlinedChipStyle(ChipSize.LARGE))
            Chip(text = "Огромный | EXTRA_LARGE", style = outlinedChipStyle(ChipSize.EXTRA_LARGE))
        }
        Column(
            modifier = Modifier.padding(0.dp, 0.dp, 0.dp, 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("Light theme: outlinedChipStyle иконки")
            // With a leading icon set, the icon-id overload builds a ChipIcon slot. The slot uses
            // outlinedChipStyle's iconSize for that size.
            Chip(text = "Экстра маленький | EXTRA_SMALL", leadingIconId = R.drawable.ic_home_white, style = outlinedChipStyle(ChipSize.EXTRA_SMALL).copy(shape = RectangleShape))
            Chip(text = "Маленький | SMALL", leadingIconId = R.drawable.ic_home_white, style = outlinedChipStyle(ChipSize.SMALL))
            Chip(text = "Обычный | USUAL", leadingIconId = R.drawable.ic_home_white, style = outlinedChipStyle(ChipSize.USUAL))
            Chip(text = "Выделение | EMPHASIS", leadingIconId = R.drawable.ic_home_white, style = outlinedChipStyle(ChipSize.EMPHASIS))
            Chip(text = "Крупный | LARGE", leadingIconId = R.drawable.ic_home_white, style = outlinedChipStyle(ChipSize.LARGE))
            Chip(text = "Огромный | EXTRA_LARGE", leadingIconId = R.drawable.ic_home_white, style = outlinedChipStyle(ChipSize.EXTRA_LARGE))
        }
    }
}

@Preview(showSystemUi = false, showBackground = true)
@Composable
private fun ChipsAddsPreview() {
    // A design-time preview of chip variants: caption chip, placeholder, read-only, and
    // checkableChipStyle with trailing and leading icons.
    AppThemePreview {
        Chip(text = "Usual", style = defaultAppChipStyle(ChipSize.USUAL))
        Chip(text = "Usual outlined", style = outlinedChipStyle())
        CaptionChip(caption = "Подпись", text = "Текст чипа с возможностью множественных переносов")
        // The text here is non-empty, so ChipContent takes the text branch and the placeholder
        // string is never drawn.
        Chip(text = "Usual placeholder", placeholder = "Текст чипа с возможностью множественных переносов", style = defaultAppChipStyle(ChipSize.USUAL))
        // isClickable is false, so even a given onClick would not make this chip clickable. The
        // transparent icon background leaves only the tinted glyph.
        Chip(text = "Read only", style = defaultAppChipStyle(ChipSize.USUAL).copy(shape = RoundedCornerShape(4.dp), iconBackground = Color.Transparent), leadingIconId = R.drawable.ic_view, isClickable = false)
        Chip(text = "With trailing icon", style = checkableChipStyle(false, ChipSize.USUAL), trailingIconId = R.drawable.ic_plus_circled_filled)
        Chip(text = "With leading icon ic_info_outlined", style = checkableChipStyle(false, ChipSize.USUAL), leadingIconId = R.drawable.ic_info_outlined)
        Chip(text = "With leading icon ic_view", style = checkableChipStyle(false, ChipSize.USUAL), leadingIconId = R.drawable.ic_view)
        Chip(text = "With leading icon ic_print", style = checkableChipStyle(false, ChipSize.USUAL), leadingIconId = R.drawable.ic_print)
        Chip(text = "With leading icon ic_book_type_list", style = checkableChipStyle(false, ChipSize.USUAL), leadingIconId = R.drawable.ic_book_type_list)
        Chip(text = "With leading icon ic_goods", style = checkableChipStyle(false, ChipSize.USUAL), leadingIconId = R.drawable.ic_goods)
        Chip(text = "With leading icon ic_cancel", style = checkableChipStyle(false, ChipSize.USUAL), leadingIconId = R.drawable.ic_cancel)
        Chip(text = "With leading icon ic_disabled", style = checkableChipStyle(false, ChipSize.USUAL), leadingIconId = R.drawable.ic_disabled)
        Chip(text = "With leading icon ic_plus", style = checkableChipStyle(false, ChipSize.USUAL), leadingIconId = R.drawable.ic_plus)
        Chip(text = "With leading icon ic_plus_circled_filled", style = checkableChipStyle(false, ChipSize.USUAL), leadingIconId = R.drawable.ic_plus_circled_filled)
        Chip(text = "With leading icon ic_plus_red", style = checkableChipStyle(false, ChipSize.USUAL), leadingIconId = R.drawable.ic_plus_red)
    }
}

/**
 * Inner row of a chip: leading content, the text (or the placeholder when there is no text, or
 * the custom [content] when given) and trailing content, clickable when [onClick] is given and
 * [isClickable].
 */
@Composable
private fun ChipContent(
    onClick: (() -> Unit)?,
    isClickable: Boolean,
    style: ChipStyle,
    leadingContent: (@Composable () -> Unit)?,
    content: (@Composable () -> Unit)?,
    text: String?,
    placeholder: String?,
    isSingleLine: Boolean,
    textAlign: TextAlign,
    trailingContent: (@Composable () -> Unit)?,
) {
    // A click handler is attached only when onClick is non-null and isClickable is true. With
    // either missing, the row is plain, so a null handler never needs a guard.
    val clickModifier = if (onClick != null && isClickable) {
        Modifier.clickable(onClick = onClick)
    } else Modifier
    // The click modifier comes before the padding, so the padded area around the content also
    // receives clicks. Items in the row are spaced 4.dp apart.
    Row(
        modifier = clickModifier.padding(style.paddings),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The leading slot is placed first, before the body. When it is null, nothing is emitted
        // and no gap is added.
        leadingContent?.invoke()
        // Precedence is content, then text, then placeholder. If text is null or "" and the
        // placeholder is also empty, the middle of the row is empty, leaving only the slots and
        // padding.
        when {
            content != null -> content()
            // isSingleLine limits the text to one line. Otherwise maxLines is Int.MAX_VALUE, so
            // the text may wrap over any number of lines.
            !text.isNullOrEmpty() -> AppText(
                text = text,
                color = style.contentColor,
                style = style.textStyle,
                textAlign = textAlign,
                maxLines = if (isSingleLine) 1 else Int.MAX_VALUE
            )
            // The placeholder is shown only when text is null or empty. It is drawn with
            // contentColorDisabled, which matters in styles such as grayCounterChipStyle where
            // that color differs from contentColor.
            !placeholder.isNullOrEmpty() -> AppText(
                text = placeholder,
                color = style.contentColorDisabled,
                style = style.textStyle,
                textAlign = textAlign,
                maxLines = if (isSingleLine) 1 else Int.MAX_VALUE
            )
        }
        // The trailing slot always comes last, after whichever body branch was taken.
        trailingContent?.invoke()
    }
}

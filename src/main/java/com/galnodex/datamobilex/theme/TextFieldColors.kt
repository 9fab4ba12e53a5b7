/*
 * Picks the colours for outlined and filled-light text fields from the enabled, focused and error
 * flags. Each function is a `when` whose first true branch wins, so the order of branches sets the
 * priority. Each one reads the current `MaterialTheme.colors`, not its own receiver, so results
 * follow the active theme whichever `Colors` instance it is called on. The two disabled getters
 * return fixed constants that do not depend on the palette.
 */
package com.galnodex.datamobilex.theme

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun Colors.textFieldOutlinedContent(enabled: Boolean, focused: Boolean, isError: Boolean): Color =
    when {
        // An error outranks a disabled state here, and focus does not change the result, since
        // both remaining branches give `elementPrimary`.
        isError -> MaterialTheme.colors.error
        !enabled -> MaterialTheme.colors.textFieldOutlinedDisabled
        focused -> MaterialTheme.colors.elementPrimary
        else -> MaterialTheme.colors.elementPrimary
    }

@Composable
fun Colors.textFieldOutlinedClearButtonContent(isError: Boolean): Color =
    when {
        isError -> MaterialTheme.colors.error
        else -> MaterialTheme.colors.hint
    }

@Composable
fun Colors.textFieldOutlinedClearButtonBackground(isError: Boolean): Color =
    when {
        isError -> MaterialTheme.colors.errorSecondary
        else -> MaterialTheme.colors.background
    }

@Composable
fun Colors.textFieldLeadingOutlinedIcon(enabled: Boolean, focused: Boolean, isError: Boolean): Color = when {
    // An error is split by focus: the weaker `errorSecondary` is used while unfocused, and full
    // `error` is used once focused.
    isError && !focused -> MaterialTheme.colors.errorSecondary
    isError && focused -> MaterialTheme.colors.error
    // Focus is checked before the disabled state, so enabled=false, focused=true, isError=false
    // gives `elementPrimary`, not the disabled colour.
    focused -> MaterialTheme.colors.elementPrimary
    !enabled -> MaterialTheme.colors.textFieldOutlinedDisabled
    else -> MaterialTheme.colors.elementPrimary
}

@Composable
fun Colors.textFieldTrailingOutlinedIcon(enabled: Boolean, focused: Boolean, isError: Boolean): Color = when {
    // White is returned for every error state and for a disabled field, and `elementPrimary`
    // otherwise.
    isError && !focused -> Color.White
    isError && focused -> Color.White
    focused -> MaterialTheme.colors.elementPrimary
    !enabled -> Color.White
    else -> MaterialTheme.colors.elementPrimary
}

@Composable
fun Colors.textFieldOutlinedPlaceholder(
    enabled: Boolean,
    isError: Boolean,
) = when {
    // This takes no focus flag, so the placeholder colour depends only on error (checked first)
    // and then on the disabled state.
    isError -> MaterialTheme.colors.errorSecondary
    !enabled -> MaterialTheme.colors.textFieldOutlinedDisabled
    else -> MaterialTheme.colors.secondaryVariant
}

@Composable
fun Colors.textFieldOutlinedBorder(
    enabled: Boolean,
    focused: Boolean,
    isError: Boolean,
) = when {
    isError && !focused -> MaterialTheme.colors.errorSecondary
    isError && focused -> MaterialTheme.colors.error
    // Unlike the leading icon, the disabled state is checked before focus, so disabled and focused
    // gives `textFieldOutlinedDisabled`.
    !enabled -> MaterialTheme.colors.textFieldOutlinedDisabled
    focused -> MaterialTheme.colors.elementPrimary
    else -> MaterialTheme.colors.secondary
}

@Composable
fun Colors.trailingIconOutlinedIconBackground(
    enabled: Boolean,
    focused: Boolean,
    isError: Boolean,
) = when {
    isError && !focused -> MaterialTheme.colors.errorSecondary
    isError && focused -> MaterialTheme.colors.error
    !enabled -> MaterialTheme.colors.textFieldOutlinedDisabled
    // Focused and unfocused enabled fields both resolve to `secondary`.
    focused -> MaterialTheme.colors.secondary
    else -> MaterialTheme.colors.secondary
}

val Colors.textFieldOutlinedDisabled: Color
    /**
     * This is a fixed colour constant that ignores the theme. It is marked composable only so it
     * can be read like the palette entries.
     */
    @Composable get() = Color(0xFFB4B4B4)


@Composable
fun Colors.textFieldFilledLightContent(enabled: Boolean, focused: Boolean, isError: Boolean): Color =
    when {
        isError -> MaterialTheme.colors.error
        !enabled -> MaterialTheme.colors.textFieldFilledLightDisabled
        focused -> MaterialTheme.colors.elementPrimary
        else -> MaterialTheme.colors.elementPrimary
    }

@Composable
fun Colors.textFieldFilledLightClearButtonContent(isError: Boolean): Color =
    when {
        isError -> MaterialTheme.colors.error
        else -> MaterialTheme.colors.hint
    }

@Composable
fun Colors.textFieldFilledLightClearButtonBackground(isError: Boolean): Color =
    when {
        isError -> MaterialTheme.colors.errorSecondary
        else -> MaterialTheme.colors.background
    }

@Composable
fun Colors.textFieldFilledLightIcon(enabled: Boolean, focused: Boolean, isError: Boolean): Color = when {
    isError && !focused -> MaterialTheme.colors.errorSecondary
    isError && focused -> MaterialTheme.colors.error
    // Here `hint` is used whether focused or not. Because focus comes before the disabled check, a
    // focused disabled field still gets `hint`.
    focused -> MaterialTheme.colors.hint
    !enabled -> MaterialTheme.colors.textFieldFilledLightDisabled
    else -> MaterialTheme.colors.hint
}

@Composable
fun Colors.textFieldFilledLightPlaceholder(
    enabled: Boolean,
    isError: Boolean,
) = when {
    isError -> MaterialTheme.colors.errorSecondary
    !enabled -> MaterialTheme.colors.textFieldFilledLightDisabled
    else -> MaterialTheme.colors.secondaryVariant
}

@Composable
fun Colors.textFieldFilledLightBorder(
    enabled: Boolean,
    focused: Boolean,
    isError: Boolean,
) = when {
    isError && !focused -> MaterialTheme.colors.errorSecondary
    isError && focused -> MaterialTheme.colors.error
    // This reads the outlined disabled getter, so editing `textFieldFilledLightDisabled` leaves
    // the filled-light border unchanged.
    !enabled -> MaterialTheme.colors.textFieldOutlinedDisabled
    focused -> MaterialTheme.colors.elementPrimary
    else -> MaterialTheme.colors.secondary
}

val Colors.textFieldFilledLightDisabled: Color
    /**
     * This has the same constant as `textFieldOutlinedDisabled`, but is kept as its own getter, so
     * the two can differ independently.
     */
    @Composable get() = Color(0xFFB4B4B4)

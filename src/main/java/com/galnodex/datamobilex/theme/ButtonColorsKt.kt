/*
 * Supplies outlined-button colours by enabled state: most disabled states map to one fixed gray,
 * and enabled states map to theme colours or fixed values. Each function reads
 * MaterialTheme.colors from the current composition rather than from its receiver, so it must be
 * called from a composable.
 */
@file:JvmName("ButtonColorsKt")

package com.galnodex.datamobilex.theme

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * A fixed gray, the same under any theme.
 */
val Colors.outlinedButtonDisabled: Color
    @Composable
    get() = Color(0xFF929292)


@Composable
fun Colors.outlinedButtonContent(enabled: Boolean): Color {
    return if(enabled.not()) MaterialTheme.colors.outlinedButtonDisabled 
    else MaterialTheme.colors.outlinedButtonContentColor
}

@Composable
fun Colors.outlinedButtonIcon(enabled: Boolean): Color {
    return if(enabled.not()) Color.White 
    else MaterialTheme.colors.outlinedButtonContentColor
}

@Composable
fun Colors.outlinedButtonIconBackground(enabled: Boolean): Color {
    return  if(enabled.not()) MaterialTheme.colors.outlinedButtonDisabled 
    else MaterialTheme.colors.secondary
}

@Composable
fun Colors.outlinedButtonPlaceholderText(enabled: Boolean): Color {
    return  if(enabled.not()) MaterialTheme.colors.outlinedButtonDisabled 
    else MaterialTheme.colors.secondary
}

/**
 * Returns white in both states.
 */
@Composable
fun Colors.outlinedButtonBackground(enabled: Boolean): Color {
    return  if(enabled.not()) Color.White 
    else Color.White
}

/**
 * The enabled border is a fixed light tint, not a theme colour.
 */
@Composable
fun Colors.outlinedButtonBorder(enabled: Boolean): Color {
    return  if(enabled.not()) MaterialTheme.colors.outlinedButtonDisabled 
    else Color(0xFFEEE5FF)
}

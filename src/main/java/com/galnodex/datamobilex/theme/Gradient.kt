/*
 * Adds horizontal gradient brushes to the AppGradient companion, each built from colors read from
 * MaterialTheme.colors when the getter is called. Because the getters are composable, they can
 * only be read inside composition, and they follow whatever palette the surrounding theme
 * supplies. The button brushes positiveButtonGradient and primaryButtonGradient just return
 * another gradient, so changing that gradient changes the button too.
 */
package com.galnodex.datamobilex.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush

/**
 * Returns the same colors as positiveGradient, read through it on each access.
 */
val AppGradient.Companion.positiveButtonGradient: Brush
    @Composable
    get() = positiveGradient

/**
 * A new Brush is built on every read, and nothing is cached between recompositions.
 */
val AppGradient.Companion.positiveGradient: Brush
    @Composable
    get() {
        return Brush.horizontalGradient(
            listOf(
                MaterialTheme.colors.successStateGradientStart,
                MaterialTheme.colors.successStateGradientEnd
            )
        )
    }

val AppGradient.Companion.negativeGradient: Brush
    @Composable
    get() {
        return Brush.horizontalGradient(
            listOf(
                MaterialTheme.colors.negativeStateGradientStart,
                MaterialTheme.colors.negativeStateGradientEnd
            )
        )
    }

/**
 * Runs from elementPrimaryVariant on the left to elementPrimary on the right.
 * primaryButtonGradient reuses it.
 */
val AppGradient.Companion.primaryGradient: Brush
    @Composable
    get() {
        return Brush.horizontalGradient(
            listOf(
                MaterialTheme.colors.elementPrimaryVariant,
                MaterialTheme.colors.elementPrimary
            )
        )
    }

val AppGradient.Companion.hintDialogGradient: Brush
    @Composable
    get() {
        return Brush.horizontalGradient(
            listOf(
                MaterialTheme.colors.primary,
                MaterialTheme.colors.elementPrimaryVariant
            )
        )
    }

val AppGradient.Companion.primaryButtonGradient: Brush
    @Composable
    get() = primaryGradient

val AppGradient.Companion.orangeButtonGradient: Brush
    @Composable
    get() {
        return Brush.horizontalGradient(
            listOf(
                MaterialTheme.colors.orangeButtonStart,
                MaterialTheme.colors.orangeButtonEnd,
            )
        )
    }

/**
 * The three color stops are spread evenly across the width, so sliderCenter sits at the midpoint.
 */
val AppGradient.Companion.sliderGradient: Brush
    @Composable
    get() {
        return Brush.horizontalGradient(
            listOf(
                MaterialTheme.colors.sliderStart,
                MaterialTheme.colors.sliderCenter,
                MaterialTheme.colors.sliderEnd
            )
        )
    }

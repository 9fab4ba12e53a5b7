/*
 * Builds the app's Material shapes with 8, 16 and 32 dp corner radii, and adds two fixed rounded
 * shapes readable from any Shapes instance.
 */
package com.galnodex.datamobilex.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * Глобальная переменная форм
 */
val AppShapes: Shapes = Shapes(
    small = RoundedCornerShape(size = 8.dp),
    medium = RoundedCornerShape(size = 16.dp),
    large = RoundedCornerShape(size = 32.dp)
)

/**
 * Ignores the receiver's values and always returns 24 dp corners; being a composable getter, it is
 * readable only during composition.
 */
val Shapes.roundCornerShape: RoundedCornerShape
    @Composable
    get() = RoundedCornerShape(size = 24.dp)

val Shapes.roundCornerChipShape: RoundedCornerShape
    @Composable
    get() = RoundedCornerShape(size = 18.dp)

/*
 * Creates the cursor once and keeps it across recompositions, ignoring later
 * initialSelectedPosition values.
 */
@file:JvmName("KeyboardCursorKt")

package com.galnodex.datamobilex.ui.base.keys

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberKeyboardCursor(
    initialSelectedPosition: Int? = null
): KeyboardCursor = remember {
    KeyboardCursorImpl(initialSelectedPosition)
}

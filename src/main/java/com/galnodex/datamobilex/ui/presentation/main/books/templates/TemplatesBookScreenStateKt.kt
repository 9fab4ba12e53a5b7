/*
 * Gives composables one screen state instance, created on first composition and kept across
 * recompositions by remember.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberTemplatesBookScreenState(): TemplatesBookScreenState {
    return remember { TemplatesBookScreenStateImpl() }
}

/*
 * Destination content that shows TemplateBookScreen, ignoring the back stack entry, so no
 * navigation arguments reach the screen.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.books.templates.TemplateBookScreen

internal object MainGraphBooksTemplatesEntry {
    val content: @Composable (NavBackStackEntry) -> Unit = {
        TemplateBookScreen()    }

}

/*
 * Shows the templates screen; the route's arguments are not read.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.templates.TemplatesScreen

internal object MainGraphTemplatesEntry {
    val content: @Composable (NavBackStackEntry) -> Unit = {
        TemplatesScreen()    }

}

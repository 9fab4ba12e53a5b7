package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.templates.TemplatesScreen

internal object ComposableSingletonsMainGraphKt23 {
    /**
     * Shows TemplatesScreen; no arguments are read from the back-stack entry.
     */
    val lambda3: @Composable (NavBackStackEntry) -> Unit = {
        TemplatesScreen()    }

}

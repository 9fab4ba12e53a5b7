package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.books.clients.ClientsScreen

internal object ComposableSingletonsMainGraphKt11 {
    /**
     * Shows ClientsScreen; the route carries no arguments.
     */
    val lambda19: @Composable (NavBackStackEntry) -> Unit = {
        ClientsScreen()
    }
}

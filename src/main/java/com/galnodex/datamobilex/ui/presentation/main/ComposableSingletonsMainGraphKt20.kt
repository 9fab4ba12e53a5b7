package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch.RfidSearchScreen

internal object ComposableSingletonsMainGraphKt20 {
    /**
     * Passes the entry's savedStateHandle, so the search screen's state is tied to this back-stack
     * entry.
     */
    val lambda27: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        RfidSearchScreen(
            handle = backStackEntry.savedStateHandle,
        )    }

}

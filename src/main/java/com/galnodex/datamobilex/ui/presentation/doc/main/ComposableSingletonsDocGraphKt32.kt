package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch.RfidSearchScreen

internal object ComposableSingletonsDocGraphKt32 {
    /**
     * Passing this entry's SavedStateHandle ties the screen's saved values to this back stack
     * entry.
     */
    val lambda_38: @Composable (NavBackStackEntry) -> Unit =
        { backStackEntry: NavBackStackEntry ->
            RfidSearchScreen(
                handle = backStackEntry.savedStateHandle, // Передаем SavedStateHandle
            )
            Unit
        }
}

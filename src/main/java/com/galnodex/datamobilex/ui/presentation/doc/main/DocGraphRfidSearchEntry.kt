/*
 * Gives RfidSearchScreen the back-stack entry's SavedStateHandle instead of reading Bundle
 * arguments. Values kept in that handle last as long as this back-stack entry.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch.RfidSearchScreen

internal object DocGraphRfidSearchEntry {
    val content: @Composable (NavBackStackEntry) -> Unit =
        { backStackEntry: NavBackStackEntry ->
            RfidSearchScreen(
                handle = backStackEntry.savedStateHandle, // Передаем SavedStateHandle
            )
            Unit
        }
}

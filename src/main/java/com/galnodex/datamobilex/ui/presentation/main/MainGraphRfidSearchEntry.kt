/*
 * Shows the RFID search screen and passes it this back stack entry's savedStateHandle directly,
 * not wrapped in a state.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch.RfidSearchScreen

internal object MainGraphRfidSearchEntry {
    val content: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        RfidSearchScreen(
            handle = backStackEntry.savedStateHandle,
        )    }

}

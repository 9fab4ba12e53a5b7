/*
 * Destination content that shows CheckKiHistoryScreen with no arguments, leaving the back stack
 * entry passed in by navigation unread.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryScreen

internal object MainGraphCheckKiHistoryEntry {
    val content: @Composable (NavBackStackEntry) -> Unit = {
        CheckKiHistoryScreen()    }

}

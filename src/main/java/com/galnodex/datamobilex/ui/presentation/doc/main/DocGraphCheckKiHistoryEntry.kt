/*
 * Shows the check history screen for its destination; the back stack entry is accepted, but no
 * argument or saved state is read from it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryScreen

internal object DocGraphCheckKiHistoryEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        CheckKiHistoryScreen()
    }
}

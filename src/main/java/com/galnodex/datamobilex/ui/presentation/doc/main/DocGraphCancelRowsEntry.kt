/*
 * Shows the cancel-rows screen and passes it the entry's SavedStateHandle wrapped in Compose
 * state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.doc.cancel_rows.DocCancelRowsScreen

object DocGraphCancelRowsEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // remember keeps the same MutableState across recompositions, so the screen always gets
        // one stable holder. It holds the handle captured on first composition until something
        // writes a new value.
        val backStackHandle = remember { mutableStateOf(backStackEntry.savedStateHandle) }
        DocCancelRowsScreen(savedStateHandle = backStackHandle)
    }
}

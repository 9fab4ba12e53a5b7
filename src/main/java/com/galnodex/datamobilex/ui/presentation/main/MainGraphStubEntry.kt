package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal object MainGraphStubEntry {
    /**
     * The entry's savedStateHandle is passed, so the stub sees the load-books result that Load
     * data leaves there and then opens the start screen.
     */
    val content: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        StubScreen(savedState = backStackEntry.savedStateHandle)
    }
}

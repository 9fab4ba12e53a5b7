package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryScreen

internal object ComposableSingletonsMainGraphKt22 {
    /**
     * Shows CheckKiHistoryScreen; the back-stack entry and its arguments are not used.
     */
    val lambda29: @Composable (NavBackStackEntry) -> Unit = {
        CheckKiHistoryScreen()    }

}

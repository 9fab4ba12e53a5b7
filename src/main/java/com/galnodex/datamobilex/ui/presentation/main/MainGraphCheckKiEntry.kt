/*
 * Destination content that shows CheckKiScreen; the navigation arguments of the entry go unused.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.CheckKiScreen

internal object MainGraphCheckKiEntry {
    val content: @Composable (NavBackStackEntry) -> Unit = {
        CheckKiScreen()    }

}

/*
 * Shows CheckKiScreen for this destination and ignores the back-stack entry and any arguments it
 * carries.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.CheckKiScreen

internal object DocGraphCheckKiEntry {
    val content: @Composable (NavBackStackEntry) -> Unit =
        { _ ->
            CheckKiScreen()
            Unit
        }
}

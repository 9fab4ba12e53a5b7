/*
 * Shows ChoiceClientScreen for this destination; the back-stack entry is ignored, so no navigation
 * arguments reach the screen.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.doc.head.choiceclient.ChoiceClientScreen

internal object DocGraphClientEntry {
    val content: @Composable (NavBackStackEntry) -> Unit =
        { _ ->
            ChoiceClientScreen()
            Unit
        }
}

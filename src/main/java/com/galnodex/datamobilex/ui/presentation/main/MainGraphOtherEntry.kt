/*
 * Shows the Other tab screen; the route's arguments are not read.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.other.OtherScreen

internal object MainGraphOtherEntry {
    val content: @Composable (NavBackStackEntry) -> Unit = {
        OtherScreen()    }

}

/*
 * Shows the licence screen; the route carries no arguments.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseScreen

internal object MainGraphLicenseEntry {
    val content: @Composable (NavBackStackEntry) -> Unit = {
        LicenseScreen()    }

}

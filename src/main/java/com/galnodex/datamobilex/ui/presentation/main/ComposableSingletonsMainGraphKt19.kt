package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseScreen

internal object ComposableSingletonsMainGraphKt19 {
    /**
     * Shows LicenseScreen; the back-stack entry is not used.
     */
    val lambda26: @Composable (NavBackStackEntry) -> Unit = {
        LicenseScreen()    }

}

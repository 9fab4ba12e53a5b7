/*
 * Opens the custom block setup screen for the block id carried in the destination's navigation
 * arguments.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom.SettingsDashboardSetupCustomBlockScreen

@Composable
fun SettingsDashboardSetupCustomBlockRoute(backStackEntry: NavBackStackEntry) {

    // With a null bundle nothing is drawn; Bundle.getLong returns 0 for an absent key, so the
    // screen still opens with id 0.
    backStackEntry.arguments?.getLong("block_id")?.let {
        // remember has no key, so a later recomposition with another id keeps showing the first
        // one.
        val blockId = remember { mutableStateOf(it) }

        SettingsDashboardSetupCustomBlockScreen(
            blockId = blockId.value
        )
    }
}

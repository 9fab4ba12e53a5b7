/*
 * Builds the dashboard-blocks screen state once and keeps that same instance across
 * recompositions, seeded from the initial flag and lists.
 */
@file:JvmName("SettingsDashboardBlocksScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock

@Composable
fun rememberSettingsDashboardBlocksScreenState(
    initialIsUseDashboard: Boolean,
    initialBlocks: List<DashboardBlock> = listOf(),
    initialSetupBlocks: List<SetupBlockElement> = listOf(),
): SettingsDashboardBlocksScreenState {
    // Because remember has no keys, this block runs only on first composition, so later changes to
    // the initial arguments never reach the state.
    return remember {
        SettingsDashboardBlocksScreenStateImpl(
            initialIsUseDashboard = initialIsUseDashboard,
            initialBlocks = initialBlocks,
            initialSetupBlocks = initialSetupBlocks,
        )
    }
}

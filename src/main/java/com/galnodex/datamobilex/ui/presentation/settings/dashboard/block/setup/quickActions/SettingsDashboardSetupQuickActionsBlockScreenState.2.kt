package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.quickActions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.obj.dashboard.QuickActionsBlockElement

@Composable
fun rememberSettingsDashboardSetupQuickActionsBlockScreenState(
    list: List<QuickActionsBlockElement>? = null,
): SettingsDashboardSetupQuickActionsBlockScreenState {
    // With no keys, remember reads list only on first composition; a later different list keeps
    // the old state.
    return remember {
        SettingsDashboardSetupQuickActionsBlockScreenStateImpl(
            list = list,
        )
    }
}

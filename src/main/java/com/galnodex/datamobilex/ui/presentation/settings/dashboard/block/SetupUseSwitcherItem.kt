/*
 * Composes the dashboard's on/off entry. The use switch is always shown, and the shared screen
 * state, coroutine scope and change callback are passed straight through to it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.CaptionText

import kotlinx.coroutines.CoroutineScope

/**
 * Lazy-list item content for the dashboard on/off switch.
 */
internal class SetupUseSwitcherItem(
    private val screenState: SettingsDashboardBlocksScreenState,
    private val coroutineScope: CoroutineScope,
    private val onEnabledDashboardChanged: (Boolean) -> Unit,
    private val resourcesProvider: ResourcesProvider
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        DashboardSetupUseSwitcher(
            screenState,
            coroutineScope,
            onEnabledDashboardChanged
        )
        // With the dashboard off, only the switch renders. The blocks caption appears just when
        // isUseDashboard is true, padded 8 dp above and below.
        if (screenState.isUseDashboard) {
            CaptionText(
                resourcesProvider.getString(R.string.title_settings_dashboard_blocks_caption),
                Modifier.padding(vertical = 8.dp)
            )
        }
    }
}

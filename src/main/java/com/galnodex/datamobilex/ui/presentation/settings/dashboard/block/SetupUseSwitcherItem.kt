package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.CaptionText

import kotlinx.coroutines.CoroutineScope

/**
 * Lazy-list item content for the dashboard on/off switch; dirty holds the caller's change flags
 * for its parameters.
 */
private class SetupUseSwitcherItem(
    private val screenState: SettingsDashboardBlocksScreenState,
    private val coroutineScope: CoroutineScope,
    private val onEnabledDashboardChanged: (Boolean) -> Unit,
    private val dirty: Int,
    private val resourcesProvider: ResourcesProvider
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // When the composer allows skipping and the change flags permit it, the whole group is
        // skipped and nothing below is drawn.
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    747480764,
                    changed,
                    -1,
                    "com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.DashboardSetupContent.<anonymous>.<anonymous> (SettingsDashboardBlocksScreen.kt:175)"
                )
            }
            // Caller's change flags for the state and the callback are passed on
            DashboardSetupUseSwitcher(
                screenState,
                coroutineScope,
                onEnabledDashboardChanged,
                composer,
                (dirty and 0x380) or ((dirty and 0xe) or 0x40)
            )
            // The caption is drawn only while the dashboard is enabled, right under the switch.
            if (screenState.isUseDashboard) {
                CaptionText(
                    resourcesProvider.getString(R.string.title_settings_dashboard_blocks_caption),
                    Modifier.padding(vertical = 8.dp),
                    composer,
                    48,
                    0
                )
            }
            // Closes the trace section opened above; tracing is checked again in case it changed
            // meanwhile.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import androidx.compose.foundation.layout.fillMaxWidth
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

/**
 * Lazy-list item with the setup caption followed by the setup buttons; dirty holds the caller's
 * change flags.
 */
private class SetupButtonsItem(
    private val resourcesProvider: ResourcesProvider,
    private val screenState: SettingsDashboardBlocksScreenState,
    private val onSetupBlockClicked: (SetupBlockElement) -> Unit,
    private val dirty: Int
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // Skipped as a whole when the composer allows it, leaving the caption and buttons as last
        // drawn.
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1643075073,
                    changed,
                    -1,
                    "com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.DashboardSetupContent.<anonymous>.<anonymous> (SettingsDashboardBlocksScreen.kt:223)"
                )
            }
            CaptionText(
                resourcesProvider.getString(R.string.title_settings_dashboard_blocks_setup_caption),
                Modifier.padding(top = 8.dp),
                composer,
                48,
                0
            )
            // Flags from dirty are shifted into the slots of screenState and the click callback in
            // this call's parameter order.
            DashboardSetupContentSetupButtons(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                screenState,
                onSetupBlockClicked,
                composer,
                0x6 or (dirty shl 3 and 0x70) or (dirty shr 6 and 0x380),
                0
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

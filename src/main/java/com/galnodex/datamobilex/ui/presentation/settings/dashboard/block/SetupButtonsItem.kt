/*
 * Composes one lazy-list entry for the dashboard setup section: a caption text followed by the
 * setup button group. The button group receives the shared screen state and forwards a click on a
 * SetupBlockElement to the supplied callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.CaptionText

/**
 * Lazy-list item with the setup caption followed by the setup buttons.
 */
internal class SetupButtonsItem(
    private val resourcesProvider: ResourcesProvider,
    private val screenState: SettingsDashboardBlocksScreenState,
    private val onSetupBlockClicked: (SetupBlockElement) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Caption and buttons are emitted in this order, each padded 8 dp on top to space them
        // apart.
        CaptionText(
            resourcesProvider.getString(R.string.title_settings_dashboard_blocks_setup_caption),
            Modifier.padding(top = 8.dp)
        )
        DashboardSetupContentSetupButtons(
            Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            screenState,
            onSetupBlockClicked
        )
    }
}

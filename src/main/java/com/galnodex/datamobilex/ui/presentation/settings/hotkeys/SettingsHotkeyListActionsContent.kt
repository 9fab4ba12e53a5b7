/*
 * Supplies the toolbar actions content for the hotkey list, wiring its add click to open the
 * create-hotkey bottom sheet with the dependencies captured at construction.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

/**
 * Toolbar actions slot: [ActionsContent] with add-hotkey click bound to bottom sheet open.
 */
internal class SettingsHotkeyListActionsContent(
    private val viewModel: SettingsHotkeyListViewModel,
    private val resourcesProvider: ResourcesProvider,
    private val screenState: SettingsHotkeyListScreenState,
    private val coroutineScope: CoroutineScope,
) {

    @Composable
    operator fun invoke() {
        // ActionsContent receives only this click lambda. The other captured dependencies are used
        // just inside it.
        ActionsContent(
            {
                // Runs only when the add action is clicked, passing null as the fourth argument.
                showCreateHotkeyBottomSheet(
                    viewModel,
                    resourcesProvider,
                    screenState,
                    null,
                    coroutineScope,
                )
            }
        )
    }
}

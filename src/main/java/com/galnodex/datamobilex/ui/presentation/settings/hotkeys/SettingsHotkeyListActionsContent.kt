package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import androidx.compose.runtime.Composer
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
) : (Composer, Int) -> Unit {

    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Draw unless the masked flags equal 2 (unchanged) while the composer is skipping.
        val flag = (changed and 11) != 2 || !composer.skipping
        when {
            flag -> {
                ActionsContent(
                    {
                        // Passing null as the hotkey goes with the add-hotkey action rather than
                        // editing an existing one.
                        showCreateHotkeyBottomSheet(
                            viewModel,
                            resourcesProvider,
                            screenState,
                            null,
                            coroutineScope,
                        )
                    },
                    composer,
                    0,
                )
            }

            else -> {
                composer.skipToGroupEnd()
            }
        }
    }
}

/*
 * Renders the actions area of the fast-access settings screen and wires its create button to the
 * entity editor bottom sheet, using the screen's sheet state, the given scope and the view model
 * as save target.
 */
package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.core.manager.ResourcesProvider

import kotlinx.coroutines.CoroutineScope

class ActionsSlot(
    private val resourcesProvider: ResourcesProvider,
    private val screenState: SettingsFastAccessScreenState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: SettingsFastAccessViewModel
) {
    @Composable
    operator fun invoke() {
        ActionsContent(
            onCreateNewClicked = {
                resourcesProvider.showEditFastAccessEntityBottomSheet(
                    appBottomSheetState = screenState.bottomSheetState,
                    fastAccessEntity = null,
                    onSave = { saveFunction(viewModel, it) },
                    coroutineScope = coroutineScope
                )
            }
        )
    }
}

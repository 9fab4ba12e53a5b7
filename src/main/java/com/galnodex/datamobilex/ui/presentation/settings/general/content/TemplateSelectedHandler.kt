/*
 * Handles a template picked from the bottom-sheet list. It saves the chosen entity and its index
 * for the settings item through the view model, hides the sheet, and then clears the templates
 * sub-state.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TemplateSelectedHandler(
    val coroutineScope: CoroutineScope,
    val viewModel: SettingsContentViewModel,
    val item: SettingsItem.Detail.ListItem<TemplateEntity>,
    val bottomSheetState: AppBottomSheetState,
    val screenState: SettingsContentScreenState
) {
    operator fun invoke(selectedItem: TemplateEntity, index: Int) {
        // Launched on Dispatchers.Main, so the save call, the sheet hide and the state write all
        // start on the main thread.
        coroutineScope.launch(Dispatchers.Main) {
            viewModel.saveFromList(item, selectedItem, index)
            bottomSheetState.hide()
            // Nulling the holder removes the loaded template list, and handleEvent then ignores a
            // Templates.Loaded event until a new Loading event arrives.
            screenState.templatesState = null
        }
    }
}

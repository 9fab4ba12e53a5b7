/*
 * Handles clearing the template choice for one settings list item. It launches a coroutine that
 * saves "no selection" through the view model, hides the bottom sheet, and then drops the
 * templates sub-state.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TemplateClearedHandler(
    val coroutineScope: CoroutineScope,
    val viewModel: SettingsContentViewModel,
    val item: SettingsItem.Detail.ListItem<TemplateEntity>,
    val bottomSheetState: AppBottomSheetState,
    val screenState: SettingsContentScreenState
) {
    operator fun invoke() {
        // Uses the scope's own dispatcher, unlike TemplateSelectedHandler, which forces
        // Dispatchers.Main.
        coroutineScope.launch {
            // No template selected: null item with index -1
            viewModel.saveFromList(
                item,
                null,
                -1
            )
            bottomSheetState.hide()
            // Steps run in order after the save. With the holder gone, a new Templates.Loading
            // event is needed before later Loaded data is kept.
            screenState.templatesState = null
        }
    }
}

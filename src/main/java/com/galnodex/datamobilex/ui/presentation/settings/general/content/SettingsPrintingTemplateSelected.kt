/*
 * List-selection callback for the print template. It saves the chosen name and value through the
 * view model, clears printTemplateState on the screen state, and then hides the bottom sheet in a
 * launched coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SettingsPrintingTemplateSelected(
    private val viewModel: SettingsContentViewModel,
    private val item: SettingsItem.Detail.ListItem<String>,
    private val screenState: SettingsContentScreenState,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (String?, Int) -> Unit {
    override fun invoke(itemName: String?, itemValue: Int) {
        viewModel.saveFromList(item, itemName, itemValue)
        // Saving and clearing happen synchronously on the caller's thread, before the hide starts.
        screenState.printTemplateState = null
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
}

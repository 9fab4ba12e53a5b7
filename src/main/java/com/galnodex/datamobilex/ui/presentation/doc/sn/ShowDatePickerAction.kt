package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Opens the bottom-sheet date picker.
 *
 * On select, the picked date is stored as the screen state's SN and passed to the view model.
 */
internal class ShowDatePickerAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val screenState: DocEnterSnScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
    private val viewModel: DocEnterSnViewModel,
) : () -> Unit {
    override fun invoke() {
        // The picker is opened from a coroutine on the given scope, which is also passed in for
        // the sheet's own use.
        coroutineScope.launch {
            showDatePickerBottomSheet(
                bottomSheetState,
                screenState,
                resourcesProvider,
                coroutineScope,
                settingsManager,
            ) { date ->
                screenState.sn = date
                // The screen state is set before the view model is called, so the field and the
                // submitted SN always hold the same picked date.
                viewModel.onSnEnter(date)
            }
        }
    }
}

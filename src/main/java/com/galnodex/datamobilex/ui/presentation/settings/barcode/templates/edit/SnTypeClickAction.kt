package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Handler for showing the SN type selection bottom sheet in the barcode template editing screen.
 *
 * @property inputData The input data containing the SN type field.
 * @property bottomSheetState The state of the bottom sheet.
 * @property resourcesProvider Provider for accessing string resources.
 * @property coroutineScope Coroutine scope for launching bottom sheet in a coroutine.
 */
class SnTypeClickAction(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {

    /**
     * Invokes the handler to show the SN type selection bottom sheet.
     * Retrieves the selected SN type and triggers the respective handler.
     */
    override fun invoke() {
        // The current type is read at click time and passed as the preselected value. The choice
        // comes back through SnTypeSelectedHandler and is written into this same inputData.
        showSnTypeBottomSheet(
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            currentSnType = inputData.snType.value,
            onCommit = SnTypeSelectedHandler(inputData)
        )
    }
}

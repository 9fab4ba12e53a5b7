package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Handler for showing the bottom sheet to input the date mask value in the barcode template editing screen.
 *
 * @property bottomSheetState The state of the bottom sheet.
 * @property resourcesProvider Provider for accessing string resources.
 * @property coroutineScope Coroutine scope for launching bottom sheet in a coroutine.
 * @property inputData The data holding the date mask field state.
 */
class SnDateMaskClickAction(
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
) : () -> Unit {

    /**
     * Invokes the handler to show the bottom sheet with the input date mask value.
     * Retrieves the current date mask and barcode segment and triggers the respective handler.
     */
    override fun invoke() {
        // The sheet receives both the current mask and the current SN segment as starting values,
        // with withPrefix set to true. Only the mask comes back through DateMaskChangeHandler, so
        // this action never changes the segment, and a null result keeps the old mask.
        showInputDateMaskValueBottomSheet(
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            title = resourcesProvider.getString(R.string.title_settings_barcode_template_sn_date_mask),
            value = inputData.snDateMask.value,
            snSegment = inputData.snSegment.value,
            needCheckMaskLength = true,
            onCommit = DateMaskChangeHandler(inputData)
        )
    }
}

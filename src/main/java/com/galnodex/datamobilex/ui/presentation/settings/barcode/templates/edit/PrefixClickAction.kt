package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Handler for click events related to the prefix in the barcode template.
 *
 * @property bottomSheetState State for managing bottom sheet visibility.
 * @property resourcesProvider Provider for accessing string resources.
 * @property coroutineScope Coroutine scope for launching coroutines.
 * @property inputData Input data containing the prefix information.
 */
class PrefixClickAction(
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData
) : () -> Unit {

    /**
     * Invokes the action to show the prefix input bottom sheet.
     */
    override fun invoke() {
        // totalLength is passed alongside the prefix, so the sheet has the template's overall
        // length while the prefix is edited. Both are read at click time, and only the prefix is
        // written back.
        showInputPrefixValueSheet(
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            title = resourcesProvider.getString(R.string.title_settings_barcode_template_prefix),
            value = inputData.prefix.value,
            totalLength = inputData.totalLength.value,
            onCommit = PrefixChangeHandler(inputData)
        )
    }
}

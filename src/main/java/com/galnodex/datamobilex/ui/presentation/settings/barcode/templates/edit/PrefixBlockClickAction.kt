package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Handler for the prefix block click event.
 *
 * @property resourcesProvider The resources provider.
 * @property inputData The input data.
 * @property bottomSheetState The bottom sheet state.
 * @property coroutineScope The coroutine scope.
 */
class PrefixBlockClickAction(
    private val resourcesProvider: ResourcesProvider,
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {

    /**
     * Invokes the handler.
     */
    override fun invoke() {
        val title = resourcesProvider.getString(R.string.title_settings_barcode_template_delimiter_block_number)
        // The sheet opens with the current prefixBlock, which may be null. Its result, null
        // included, is written back through PrefixBlockChangeHandler.
        showInputIntValueSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = title,
            value = inputData.prefixBlock.value,
            onCommit = PrefixBlockChangeHandler(inputData)
        )
    }
}

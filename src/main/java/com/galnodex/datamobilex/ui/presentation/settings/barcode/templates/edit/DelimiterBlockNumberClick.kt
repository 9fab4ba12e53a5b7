/*
 * Opens an integer input sheet for the delimiter block number, prefilled from the current
 * barcodeQRBlock value, and sends the committed number through BarcodeQRBlockChangeHandler back
 * into inputData.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

class DelimiterBlockNumberClick(

    private val resourcesProvider: ResourcesProvider,
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope

) : () -> Unit {

    override fun invoke() {
        // The value is read at click time, so the sheet shows the latest entry, and each click
        // builds a fresh handler bound to the same inputData.
        showInputIntValueSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider
                .getString(R.string.title_settings_barcode_template_delimiter_block_number),
            value = inputData.barcodeQRBlock.value,
            onCommit = BarcodeQRBlockChangeHandler(inputData)
        )
    }

}

/*
 * Click handler that opens an integer input sheet for the quantity block number. The sheet is
 * prefilled with the current qtyBlock value, which is read when the user taps rather than when the
 * handler is built. On commit, the entered value goes to QtyAndWeightQtyBlockSetter, which writes
 * it back into the same input data.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class QtyAndWeightQtyInputSheet(
    private val resourcesProvider: ResourcesProvider,
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope
): () -> Unit {
    override fun invoke() {
        showInputIntValueSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_barcode_template_delimiter_block_number),
            value = inputData.qtyBlock.value,
            onCommit = QtyAndWeightQtyBlockSetter(inputData)
        )
    }
}

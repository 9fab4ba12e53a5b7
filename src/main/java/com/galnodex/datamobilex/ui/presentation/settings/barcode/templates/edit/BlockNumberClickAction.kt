/*
 * Click handler that opens an integer-input bottom sheet titled with the block-number string and
 * prefilled with snItem's blockNumber. The committed value goes to a BlockNumberInputListener,
 * which passes an updated copy of snItem to updateSnItem.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class BlockNumberClickAction(
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val snItem: BarcodeTemplate.Serial,
    private val updateSnItem: (BarcodeTemplate.Serial) -> Unit,
) : () -> Unit {
    override fun invoke() {
        showInputIntValueSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_barcode_template_delimiter_block_number),
            value = snItem.blockNumber,
            onCommit = BlockNumberInputListener(
                updateSnItem = updateSnItem,
                snItem = snItem
            )
        )
    }

}

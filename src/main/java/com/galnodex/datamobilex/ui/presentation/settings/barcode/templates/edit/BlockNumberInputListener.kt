/*
 * Commit callback for the block-number input: a null value is ignored, otherwise updateSnItem
 * receives snItem copied with the new blockNumber.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeTemplate

internal class BlockNumberInputListener(
    private val updateSnItem: (BarcodeTemplate.Serial) -> Unit,
    private val snItem: BarcodeTemplate.Serial,
) : (Int?) -> Unit {
    override fun invoke(it: Int?) {
        it?.let { updateSnItem(snItem.copy(blockNumber = it)) }
    }
}

/*
 * Takes a chosen AI code, builds a copy of the captured SN block with only aiCode replaced, and
 * passes the copy to the update callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeTemplate

/**
 * Callback при выборе нового AI-кода для SN-блока.
 */
internal class SnAiCodeSelected(
    private val updateSnItem: (BarcodeTemplate.Serial) -> Unit,
    private val snItem: BarcodeTemplate.Serial,
) : (String) -> Unit {

    override fun invoke(aiCode: String) {
        // The copy starts from snItem as it was when this object was built.
        updateSnItem(snItem.copy(aiCode = aiCode))
    }
}

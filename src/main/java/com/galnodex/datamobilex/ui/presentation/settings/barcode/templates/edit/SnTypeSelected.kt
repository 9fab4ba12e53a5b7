package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.common.obj.BarcodeTemplate

/**
 * Callback, вызываемый при выборе типа SN-блока.
 * Создаёт обновлённый [BarcodeTemplate.Serial] и передаёт его в [updateSnItem].
 */
internal class SnTypeSelected(
    private val updateSnItem: (BarcodeTemplate.Serial) -> Unit,
    private val snItem: BarcodeTemplate.Serial
) : (BarcodeTemplateSnType) -> Unit {

    override fun invoke(type: BarcodeTemplateSnType) {
        // Only snType changes; every other field comes from the snItem captured when this callback
        // was created.
        updateSnItem(snItem.copy(snType = type))
    }
}

package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeTemplate

/**
 * Callback, вызываемый при вводе маски даты SN-блока.
 * Обновляет SN-блок с новой маской (null заменяется пустой строкой)
 * и передаёт его во внешний обработчик [updateSnItem].
 */
internal class SnDateMaskSelected(
    private val updateSnItem: (BarcodeTemplate.Serial) -> Unit,
    private val snItem: BarcodeTemplate.Serial
) : (String?) -> Unit {

    override fun invoke(value: String?) {
        // Null is stored as an empty mask, so a null and an empty input give the same block.
        val newDate = value ?: ""
        updateSnItem(snItem.copy(snDateMask = newDate))
    }
}

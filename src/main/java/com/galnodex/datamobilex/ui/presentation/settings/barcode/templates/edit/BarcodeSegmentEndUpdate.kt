package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.common.obj.BarcodeTemplate

/**
 * Callback для обновления конца сегмента шаблона штрихкода.
 * Используется при редактировании конкретного сегмента в SN-блоке.
 */
internal class BarcodeSegmentEndUpdate(
    private val bcSegment: BarcodeSegment,
    private val updateSnItem: (BarcodeTemplate.Serial) -> Unit,
    private val snItem: BarcodeTemplate.Serial,
) : (Int) -> Unit {

    override fun invoke(end: Int) {
        // Changed in place, not copied: any other holder of this segment sees the new end before
        // updateSnItem is called.
        bcSegment.end = end
        val updated = snItem.copy(snSegment = bcSegment)
        updateSnItem(updated)
    }
}

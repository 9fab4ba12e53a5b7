package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.common.obj.BarcodeTemplate

/**
 * Callback, который обновляет стартовую позицию сегмента штрих-кодового шаблона.
 * Используется при редактировании сегмента внутри SN-блока.
 */
internal class BarcodeSegmentStartUpdate(
    private val bcSegment: BarcodeSegment,
    private val updateSnItem: (BarcodeTemplate.Serial) -> Unit,
    private val snItem: BarcodeTemplate.Serial,
) : (Int) -> Unit {

    /**
     * bcSegment is changed in place, so every holder of that object sees the new start even before
     * updateSnItem runs.
     */
    override fun invoke(start: Int) {
        // Меняем только start
        bcSegment.start = start

        // Создаём обновлённый SN-блок с новым сегментом
        val updated = snItem.copy(snSegment = bcSegment)
        updateSnItem(updated)
    }
}

/*
 * Builds a new LogEntity from a BaseTaskEntity by copying values field by field, so the log record
 * repeats the task's document, item, location, quantity and unit data.
 */
package com.galnodex.datamobilex.domain.entities.mappers

import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.entities.LogEntity

/**
 * Маппер для BaseTaskEntity в LogEntity
 */
class TaskToLogMapper : Mapper<BaseTaskEntity, LogEntity> {
    override fun map(from: BaseTaskEntity): LogEntity = LogEntity().also {
        it.docId = from.docId
        it.artId = from.artId
        it.barcode = from.barcode
        it.sn = from.sn
        // snFull is filled from sn too, so both log fields hold the same value.
        it.snFull = from.sn
        it.sn2 = from.sn2
        it.cell = from.cell
        it.tare = from.tare
        it.qty = from.qty
        it.pack = from.pack
        it.box = from.box
        it.pallet = from.pallet
        it.barcodeFull = from.barcodeFull
        it.isCompared = from.isCompared
        it.unitId = from.unitId
        it.unitQty = from.unitQty
        it.unitName = from.unitName
        it.unitCoef = from.unitCoef
    }
}

/*
 * Maps a DocKitLog to its database entity, storing operationType by its value property rather than
 * its name. kiz is not passed to the entity.
 */
@file:JvmName("DocKitLogKt")

package com.galnodex.datamobilex.common.obj

import com.galnodex.datamobilex.domain.entities.doc.log.kit.DocKitLogDbEntity

fun DocKitLog.toDbEntity() =
    DocKitLogDbEntity(
        rowId = rowId,
        docId = docId,
        artId = artId,
        operationType = operationType.value,
        isMarking = isMarking,
        barcode = barcode,
        barcodeFull = barcodeFull,
        barcodeGs1 = barcodeGs1,
        barcodeRaw = barcodeRaw,
    )

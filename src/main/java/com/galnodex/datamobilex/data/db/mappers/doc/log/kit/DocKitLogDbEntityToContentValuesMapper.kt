/*
 * Converts a DocKitLogDbEntity into ContentValues keyed by DbDocKitLogsConst column names, ready
 * for a database write. Document, article, operation and barcode fields are copied as they are,
 * and the marking flag is stored as an integer. Two constructor flags let a caller leave the
 * created or updated timestamp out of the values entirely.
 */
package com.galnodex.datamobilex.data.db.mappers.doc.log.kit

import android.content.ContentValues
import com.galnodex.datamobilex.common.extensions.toInt
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.mappers.BaseEntityToContentValuesMapper
import com.galnodex.datamobilex.domain.entities.doc.log.kit.DocKitLogDbEntity

/**
 * Both flags default to true, so a plain instance writes both timestamps. The class is open, so
 * subclasses may override map.
 */
open class DocKitLogDbEntityToContentValuesMapper(
    private val withCreatedAt: Boolean = true,
    private val withUpdatedAt: Boolean = true
) : BaseEntityToContentValuesMapper<DocKitLogDbEntity>() {

    /**
     * No id column is put, so the row key is not part of the mapped values.
     */
    override fun map(from: DocKitLogDbEntity): ContentValues {
        return ContentValues().apply {
            put(DbDocKitLogsConst.DOC_ID, from.docId)
            put(DbDocKitLogsConst.ART_ID, from.artId)
            put(DbDocKitLogsConst.OPERATION_TYPE, from.operationType)

            // isMarking is stored as an integer through toInt.
            put(DbDocKitLogsConst.IS_MARKING, from.isMarking.toInt())
            put(DbDocKitLogsConst.BARCODE, from.barcode)
            put(DbDocKitLogsConst.BARCODE_FULL, from.barcodeFull)
            put(DbDocKitLogsConst.BARCODE_GS1, from.barcodeGs1)
            put(DbDocKitLogsConst.BARCODE_RAW, from.barcodeRaw)

            // When a flag is false the key is absent rather than null. An update through these
            // values then leaves that stored column unchanged.
            if (withCreatedAt) put(DbDocKitLogsConst.CREATED_AT, from.createdAt)
            if (withUpdatedAt) put(DbDocKitLogsConst.UPDATED_AT, from.updatedAt)
        }
    }
}

/*
 * Maps one cursor row to a DocKitLogDbEntity, looking up each column by its name in
 * DbDocKitLogsConst.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getLongOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.doc.log.kit.DocKitLogDbEntity

/**
 * Маппер из курсора в DocKitLogDbEntity
 */
class CursorToKitLogDbEntityMapper : ICursorToDataMapper<DocKitLogDbEntity> {

    override fun map(cursor: Cursor): DocKitLogDbEntity {

        // rowId and the four barcode columns use nullable getters and may come back null, while
        // docId, artId, operationType and isMarking use non-null getters. operationType stays a
        // raw Int code rather than an enum.
        return DocKitLogDbEntity(
            rowId = cursor.getLongOrNullValue(DbDocKitLogsConst.ID),
            docId = cursor.getStringValue(DbDocKitLogsConst.DOC_ID),
            artId = cursor.getStringValue(DbDocKitLogsConst.ART_ID),
            operationType = cursor.getIntValue(DbDocKitLogsConst.OPERATION_TYPE),
            isMarking = cursor.getBooleanValue(DbDocKitLogsConst.IS_MARKING),
            barcode = cursor.getStringOrNullValue(DbDocKitLogsConst.BARCODE),
            barcodeFull = cursor.getStringOrNullValue(DbDocKitLogsConst.BARCODE_FULL),
            barcodeRaw = cursor.getStringOrNullValue(DbDocKitLogsConst.BARCODE_RAW),
            barcodeGs1 = cursor.getStringOrNullValue(DbDocKitLogsConst.BARCODE_GS1),
        )
    }
}

/*
 * Turns a row's kit_log_ and doc_kit_log_ columns into a DocKitLog, or returns null when there is
 * no art id. A docId passed to the constructor takes the place of the doc_kit_log_doc_id column.
 * The markingLocator turns raw marking barcodes into a Kiz.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.DocKitLog
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getLongOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class CursorToDocDetailKitLogMapper(
    val markingLocator: MarkingLocator,
    val docId: String? = null,
) : Mapper<Cursor, DocKitLog?> {

    /**
     * A null operation type column becomes OperationType.SELECT. A Kiz is built only when
     * barcodeRaw is non-null and isMarking is true. It stays null if the locator finds no marking
     * instance or parseBarcode returns null.
     */
    override fun map(from: Cursor): DocKitLog? {
        var docKitLog: DocKitLog? = null
        // barcodeRaw and isMarking are read before the art id check because the kiz expression
        // needs both.
        val barcodeRaw = from.getStringOrNullValue("kit_log_barcode_raw")
        val isMarking = from.getBooleanValue("kit_log_is_marking")
        val artId = from.getStringOrNullValue("kit_log_art_id")
        // kit_log_art_id is the only check: when it is null, none of the other columns are read
        // and null is returned.
        if (artId != null) {
            docKitLog = DocKitLog(
                rowId = from.getLongOrNullValue("doc_kit_log_id"),
                docId = docId ?: from.getStringValue(
                    "doc_kit_log_doc_id"
                ),
                artId = artId,
                operationType = from.getIntOrNullValue("kit_log_operation_type")
                    ?.let { byValue -> OperationType.getByValue(byValue) }
                    ?: OperationType.SELECT,
                isMarking = isMarking,
                barcode = from.getStringOrNullValue("kit_log_barcode"),
                barcodeFull = from.getStringOrNullValue("kit_log_barcode_full"),
                barcodeGs1 = from.getStringOrNullValue("kit_log_barcode_gs1"),
                barcodeRaw = barcodeRaw,
                kiz = if (barcodeRaw != null && isMarking)
                    markingLocator.getMarkingInstanceByBarcode(barcodeRaw)
                        ?.parseBarcode()?.let { Kiz(it) }
                else null
            )
        }
        return docKitLog
    }
}

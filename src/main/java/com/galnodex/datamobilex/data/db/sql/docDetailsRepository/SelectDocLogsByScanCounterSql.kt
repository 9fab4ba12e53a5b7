/*
 * Builds the SQL that finds the other scan-log rows from the same scan transaction as a given
 * DocDetails row. The query selects log rows with the same transaction counter, excluding the
 * row's own id, and keeps only rows that share its non-empty box or its non-empty pack. An
 * operation-type filter is added only when an operation type is supplied. Each row is left-joined
 * to the article table and the EGAIS article table for its name, and to the kit-log table for kit
 * fields. The text is put together from three pieces appended to one StringBuilder.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Логи сканирования по счетчику транзакции.
 */
class SelectDocLogsByScanCounterSql(
    private val docDetails: DocDetails,
    private val operationType: OperationType?
) : Query {
    /**
     * The getter is rebuilt on every access from the current docDetails and operationType. The
     * only varying input besides those two is the condition text supplied by
     * DeletedReferenceIdSubQuery, which uses the "dsl." prefix.
     */
    override val query: String get() {
        // The order of appends matters. The first piece ends with the transaction-counter
        // condition, and both later pieces begin with AND, so they are valid only after it.
        val builder = StringBuilder()

        // with(StringExtensions) brings appendTo and appendToIf into scope for the string pieces.
        // The box/pack clause needs a real shared value. If docDetails has box "B1" and pack "",
        // only rows with box "B1" match, because the pack branch rejects rows whose pack is '' or
        // NULL. Kit-log columns are NULL when a log row has no matching kit log. Results are
        // ordered by log id, highest first.
        with(StringExtensions) {
            """
            |SELECT
            |   IFNULL(dsl.${DbDocLogConst.ID} , 0) AS RowID,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_RAW} , '') AS rawBarcode,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_GS1} , '') AS gs1Barcode,
            |   IFNULL(dsl.${DbDocLogConst.DOC_ID} , '') AS DocID,
            |   IFNULL(dsl.${DbDocLogConst.ART_ID} , '') AS ArtID,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE} , '') AS Barcode,
            |   IFNULL(dsl.${DbDocLogConst.CELL} , '') AS cell,
            |   IFNULL(dsl.${DbDocLogConst.TARE} , '') AS tare,
            |   IFNULL(dsl.${DbDocLogConst.SN} , '') AS SN,
            |   IFNULL(dsl.${DbDocLogConst.SN_FULL} , '') AS sn_full,
            |   IFNULL(dsl.${DbDocLogConst.PACK} , '') AS Pack,
            |   IFNULL(dsl.${DbDocLogConst.PACK_ATTRS} , '') AS PackAttrs,
            |   IFNULL(dsl.${DbDocLogConst.QTY} , 0) AS Qty,
            |   dsl.${DbDocLogConst.QTY_IN_PACK} AS qty_in_pack,
            |   IFNULL(dsl.${DbDocLogConst.USERNAME} , 0) AS UserName,
            |   COALESCE(a.name, dae.art_name, '') AS ArtName,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_FULL} , '') AS BarcodePDF,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_FULL_DECODED} , '') AS DecodedBarcodePDF,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_DATAMATRIX} , '') AS BarcodeDataMatrix,
            |   IFNULL(dsl.${DbDocLogConst.BOTTLING_DATE} , '') AS DateBottling,
            |   IFNULL(dsl.${DbDocLogConst.CHANGED_PRICE} , 0) AS ChangedPrice,
            |   IFNULL(dsl.${DbDocLogConst.BOX} , '') AS BoxPack,
            |   IFNULL(dsl.${DbDocLogConst.BLANK_A} , '') AS BlankA,
            |   IFNULL(dsl.${DbDocLogConst.BLANK_B} , '') AS BlankB,
            |   IFNULL(dsl.${DbDocLogConst.SN2} , '') AS SN2,
            |   IFNULL(dsl.${DbDocLogConst.TRANSACTION_ID}, -1) AS scanCounter,
            |   IFNULL(dsl.${DbDocLogConst.OPERATION_TYPE}, 0) AS operation_type,
            |   dsl.${DbDocLogConst.UNIT_ID} AS log_unit_id,
            |   dsl.${DbDocLogConst.UNIT_QTY} AS log_unit_qty,
            |   dsl.${DbDocLogConst.UNIT_NAME} AS log_unit_name,
            |   dsl.${DbDocLogConst.UNIT_COEF} AS log_unit_coef,
            |   dsl.${DbDocLogConst.CREATED_AT} AS created_at,
            |   dsl.${DbDocLogConst.UPDATED_AT} AS updated_at,
            |   dsl.${DbDocLogConst.DOC_KIT_LOG_ID} AS doc_kit_log_id,
            |   kl.${DbDocKitLogsConst.ART_ID} AS kit_log_art_id,
            |   kl.${DbDocKitLogsConst.OPERATION_TYPE} AS kit_log_operation_type,
            |   kl.${DbDocKitLogsConst.BARCODE} AS kit_log_barcode,
            |   kl.${DbDocKitLogsConst.BARCODE_FULL} AS kit_log_barcode_full,
            |   kl.${DbDocKitLogsConst.BARCODE_GS1} AS kit_log_barcode_gs1,
            |   kl.${DbDocKitLogsConst.BARCODE_RAW} AS kit_log_barcode_raw,
            |   kl.${DbDocKitLogsConst.IS_MARKING} AS kit_log_is_marking 
            |FROM
            |   ${DbDocLogConst.TABLE} AS dsl
            |LEFT JOIN (SELECT id AS aid, name FROM ${DbArtConst.TABLE}) AS a
            |   ON dsl.${DbDocLogConst.ART_ID} = a.aid
            |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae
            |   ON dsl.${DbDocLogConst.ART_ID} = dae.art_id
            |   
            |LEFT JOIN ${DbDocKitLogsConst.TABLE} AS kl
            |   ON kl.${DbDocKitLogsConst.ID} = dsl.${DbDocLogConst.DOC_KIT_LOG_ID}
            |    
            |WHERE
            |   dsl.${DbDocLogConst.TRANSACTION_ID} = ${docDetails.scanCounter.toSql()}""".appendTo(builder)

            "|   AND dsl.${DbDocLogConst.OPERATION_TYPE} = ${operationType?.value}"
                .appendToIf(builder, operationType != null)

            """|   AND dsl.${DbDocLogConst.TRANSACTION_ID} <> -1
            |   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, null, false, "dsl.").query}
            |   AND dsl.${DbDocLogConst.ID} <> ${docDetails.rowID.toSql()}
            |   AND (
            |       ( dsl.${DbDocLogConst.BOX} = ${docDetails.boxPack.toSql()} AND dsl.${DbDocLogConst.BOX} <> '' AND dsl.${DbDocLogConst.BOX} IS NOT NULL )
            |       OR
            |       ( dsl.${DbDocLogConst.PACK} = ${docDetails.pack.toSql()} AND dsl.${DbDocLogConst.PACK} <> '' AND dsl.${DbDocLogConst.PACK} IS NOT NULL )
            |   )
            |ORDER BY dsl.${DbDocLogConst.ID} DESC""".appendTo(builder)
        }

        // Returns the assembled SQL, which is used as it was appended, with no trimMargin call in
        // this method.
        return builder.toString()
    }
}

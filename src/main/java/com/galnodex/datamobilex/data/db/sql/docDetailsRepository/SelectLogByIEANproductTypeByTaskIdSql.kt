/*
 * Builds a parameterised SQL read of the document log. It returns the rows of one document and one
 * operation type whose stored barcode equals a given value. Each row is joined with its article
 * name and with the kit log row it points to. The caller takes the text from query and the bound
 * values from args. The two must stay in step, because the three placeholders are filled by
 * position. The column aliases are fixed names that the cursor mapper reads.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Log rows of one document and operation type whose article barcode (EAN) equals [ieanProduct].
 * Columns are the same as in SelectDocLogsByEmptyPackSql, for CursorToLogDocDetailsMapper.
 */
class SelectLogByIEANproductTypeByTaskIdSql(
    private val ieanProduct: String,
    private val docId: String,
    private val operationType: OperationType
) : Query {
    /**
     * The text is rebuilt on each read of the property, and trimMargin strips each line up to and
     * including its leading bar. Most log columns fall back through IFNULL to '' or 0, so a stored
     * null reads as an empty value. qty_in_pack, the four unit columns, doc_kit_log_id and every
     * kit_log_ column can still come back null. ArtName takes the article table's name first, then
     * the EGAIS article name, then ''. All joins are LEFT, so a log row with no article or kit log
     * still appears with nulls there, once for each matching joined row.
     */
    override val query: String
        get() = """
            |SELECT
            |   IFNULL(log.${DbDocLogConst.ID}, 0) AS RowID,
            |   IFNULL(log.${DbDocLogConst.DOC_ID}, '') AS DocID,
            |   IFNULL(log.${DbDocLogConst.ART_ID}, '') AS ArtID,
            |   IFNULL(log.${DbDocLogConst.BARCODE}, '') AS Barcode,
            |   IFNULL(log.${DbDocLogConst.CELL}, '') AS cell,
            |   IFNULL(log.${DbDocLogConst.TARE}, '') AS tare,
            |   IFNULL(log.${DbDocLogConst.SN}, '') AS SN,
            |   IFNULL(log.${DbDocLogConst.SN_FULL}, '') AS sn_full,
            |   IFNULL(log.${DbDocLogConst.SN2}, '') AS SN2,
            |   IFNULL(log.${DbDocLogConst.PACK}, '') AS Pack,
            |   IFNULL(log.${DbDocLogConst.PACK_ATTRS}, '') AS PackAttrs,
            |   IFNULL(log.${DbDocLogConst.QTY}, 0) AS Qty,
            |   log.${DbDocLogConst.QTY_IN_PACK} AS qty_in_pack,
            |   IFNULL(log.${DbDocLogConst.USERNAME}, 0) AS UserName,
            |   COALESCE(a.name, dae.art_name, '') AS ArtName,
            |   IFNULL(log.${DbDocLogConst.BARCODE_FULL}, '') AS BarcodePDF,
            |   IFNULL(log.${DbDocLogConst.BARCODE_RAW}, '') AS rawBarcode,
            |   IFNULL(log.${DbDocLogConst.BARCODE_GS1}, '') AS gs1Barcode,
            |   IFNULL(log.${DbDocLogConst.BARCODE_FULL_DECODED}, '') AS DecodedBarcodePDF,
            |   IFNULL(log.${DbDocLogConst.BARCODE_DATAMATRIX}, '') AS BarcodeDataMatrix,
            |   IFNULL(log.${DbDocLogConst.BOTTLING_DATE}, '') AS DateBottling,
            |   IFNULL(log.${DbDocLogConst.CREATED_AT}, '') AS created_at,
            |   IFNULL(log.${DbDocLogConst.UPDATED_AT}, '') AS updated_at,
            |   IFNULL(log.${DbDocLogConst.OPERATION_TYPE}, '') AS operation_type,
            |   IFNULL(log.${DbDocLogConst.CHANGED_PRICE}, 0) AS ChangedPrice,
            |   IFNULL(log.${DbDocLogConst.BOX}, '') AS BoxPack,
            |   '${DbDocLogConst.TABLE}' AS TableName,
            |   IFNULL(log.${DbDocLogConst.BLANK_A}, '') AS BlankA,
            |   IFNULL(log.${DbDocLogConst.BLANK_B}, '') AS BlankB,
            |   IFNULL(log.${DbDocLogConst.IS_PALLET_ART}, 0) AS IsPalletArt,
            |   0 AS ParentId,
            |   log.${DbDocLogConst.UNIT_ID} AS log_unit_id,
            |   log.${DbDocLogConst.UNIT_QTY} AS log_unit_qty,
            |   log.${DbDocLogConst.UNIT_NAME} AS log_unit_name,
            |   log.${DbDocLogConst.UNIT_COEF} AS log_unit_coef,
            |   log.${DbDocLogConst.DOC_KIT_LOG_ID} AS doc_kit_log_id,
            |   kl.${DbDocKitLogsConst.ART_ID} AS kit_log_art_id,
            |   kl.${DbDocKitLogsConst.OPERATION_TYPE} AS kit_log_operation_type,
            |   kl.${DbDocKitLogsConst.BARCODE} AS kit_log_barcode,
            |   kl.${DbDocKitLogsConst.BARCODE_FULL} AS kit_log_barcode_full,
            |   kl.${DbDocKitLogsConst.BARCODE_GS1} AS kit_log_barcode_gs1,
            |   kl.${DbDocKitLogsConst.BARCODE_RAW} AS kit_log_barcode_raw,
            |   kl.${DbDocKitLogsConst.IS_MARKING} AS kit_log_is_marking 
            |FROM
            |   ${DbDocLogConst.TABLE} AS log
            |LEFT JOIN ${DbArtConst.TABLE} AS a
            |   ON log.${DbDocLogConst.ART_ID} = a.id
            |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae
            |   ON log.${DbDocLogConst.ART_ID} = dae.art_id
            |   
            |LEFT JOIN ${DbDocKitLogsConst.TABLE} AS kl
            |    ON kl.${DbDocKitLogsConst.ID} = log.${DbDocLogConst.DOC_KIT_LOG_ID}
            |    
            |WHERE
            |   log.${DbDocLogConst.OPERATION_TYPE} = ?
            |   AND log.${DbDocLogConst.DOC_ID} = ?
            |   AND log.${DbDocLogConst.BARCODE} = ?
        """.trimMargin()

    /**
     * Values are bound in placeholder order: operation type, then document id, then barcode. The
     * operation type is bound as the text of its value. The barcode is compared with =, with no
     * pattern or trimming, so it must equal the stored value exactly. An empty ieanProduct finds
     * only rows whose barcode is an empty string, never rows where it is null.
     */
    override val args: Array<String> get() = arrayOf(operationType.value.toString(), docId, ieanProduct)
}

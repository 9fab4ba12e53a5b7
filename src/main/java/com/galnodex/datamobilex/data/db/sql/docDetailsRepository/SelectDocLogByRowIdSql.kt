/*
 * Builds the SQL text that loads one document log row, chosen by its row id and operation type.
 * The log table is left joined to the article table, the EGAIS article table and the kit log
 * table, so the log row is still returned when none of these has a match. The text is built again
 * on each read of query, with both constructor values written straight into it, and is handed on
 * through the Query interface to the code that runs it.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Holds only the operation type and row id used in the WHERE clause. Neither value is checked
 * here, so a row id that matches no log row gives an empty result rather than an error.
 */
class SelectDocLogByRowIdSql(private val operationType: OperationType, private val rowId: Int): Query {
    /**
     * The getter rebuilds the string on every access, and trimMargin strips each line up to and
     * including its leading pipe. Most log columns are wrapped in IFNULL, so callers get '' or 0
     * instead of NULL. The unit columns and all kit_log_ columns are passed through raw and are
     * NULL when the log has no doc_kit_log_id or no matching kit log. ArtName takes the article
     * table name first, then the EGAIS name, then ''. For example, a log whose ART_ID exists only
     * in the EGAIS table gets its EGAIS art_name. TableName is a literal holding the log table
     * name on every row. LIMIT 1 caps the result at one row even if a join matches several.
     */
    override val query: String
        get() = """
            |SELECT
            |   IFNULL(dsl.${DbDocLogConst.ID}, 0) AS RowID,
            |   IFNULL(dsl.${DbDocLogConst.DOC_ID}, '') AS DocID,
            |   IFNULL(dsl.${DbDocLogConst.ART_ID}, '') AS ArtID,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE}, '') AS Barcode,
            |   IFNULL(dsl.${DbDocLogConst.CELL}, '') AS cell,
            |   IFNULL(dsl.${DbDocLogConst.TARE}, '') AS tare,
            |   IFNULL(dsl.${DbDocLogConst.SN}, '') AS SN,
            |   IFNULL(dsl.${DbDocLogConst.SN_FULL}, '') AS sn_full,
            |   IFNULL(dsl.${DbDocLogConst.SN2}, '') AS SN2,
            |   IFNULL(dsl.${DbDocLogConst.PACK}, '') AS Pack,
            |   IFNULL(dsl.${DbDocLogConst.PACK_ATTRS}, '') AS PackAttrs,
            |   IFNULL(dsl.${DbDocLogConst.QTY}, 0) AS Qty,
            |   IFNULL(dsl.${DbDocLogConst.QTY_IN_PACK}, 0) AS qty_in_pack,
            |   IFNULL(dsl.${DbDocLogConst.USERNAME}, 0) AS UserName,
            |   COALESCE(a.name, dae.art_name, '') AS ArtName,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_FULL}, '') AS BarcodePDF,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_RAW}, '') AS rawBarcode,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_GS1}, '') AS gs1Barcode,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_FULL_DECODED}, '') AS DecodedBarcodePDF,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_DATAMATRIX}, '') AS BarcodeDataMatrix,
            |   IFNULL(dsl.${DbDocLogConst.BOTTLING_DATE}, '') AS DateBottling,
            |   IFNULL(dsl.${DbDocLogConst.CREATED_AT}, '') AS created_at,
            |   IFNULL(dsl.${DbDocLogConst.UPDATED_AT}, '') AS updated_at,
            |   IFNULL(dsl.${DbDocLogConst.OPERATION_TYPE}, '') AS operation_type,
            |   IFNULL(dsl.${DbDocLogConst.CHANGED_PRICE}, 0) AS ChangedPrice,
            |   IFNULL(dsl.${DbDocLogConst.IS_SEND}, '') AS IsSend,
            |   IFNULL(dsl.${DbDocLogConst.BOX}, '') AS BoxPack,
            |   '${DbDocLogConst.TABLE}' AS TableName,
            |   IFNULL(dsl.${DbDocLogConst.BLANK_A}, '') AS BlankA,
            |   IFNULL(dsl.${DbDocLogConst.BLANK_B}, '') AS BlankB,
            |   IFNULL(dsl.${DbDocLogConst.IS_PALLET_ART}, 0) AS IsPalletArt,
            |   dsl.${DbDocLogConst.UNIT_ID} AS log_unit_id,
            |   dsl.${DbDocLogConst.UNIT_QTY} AS log_unit_qty,
            |   dsl.${DbDocLogConst.UNIT_NAME} AS log_unit_name,
            |   dsl.${DbDocLogConst.UNIT_COEF} AS log_unit_coef,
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
            |LEFT JOIN (
            |   SELECT
            |       id AS aId,
            |       name
            |   FROM
            |       ${DbArtConst.TABLE}
            |)AS a
            |   ON dsl.${DbDocLogConst.ART_ID} = a.aId
            |LEFT JOIN (
            |   SELECT
            |       art_id AS eaId,
            |       art_name
            |   FROM
            |       ${DbEgaisArtConst.TABLE}
            |) AS dae
            |   ON dsl.${DbDocLogConst.ART_ID} = dae.eaId
            |   
            |LEFT JOIN ${DbDocKitLogsConst.TABLE} AS kl
            |    ON kl.${DbDocKitLogsConst.ID} = dsl.${DbDocLogConst.DOC_KIT_LOG_ID}
            |    
            |WHERE
            |   dsl.${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND dsl.${DbDocLogConst.ID} = ${rowId.toSql()}
            |LIMIT 1
        """.trimMargin()
}

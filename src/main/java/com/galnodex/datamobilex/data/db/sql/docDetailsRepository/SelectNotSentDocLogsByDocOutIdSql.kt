/*
 * Builds the SQL text that reads the unsent scan log rows of one document for one operation type,
 * along with their article and kit details. A row qualifies when its operation type matches, its
 * send flag is null or 0, its document id equals docOutId and its user name is not 'OutUser'.
 * Three LEFT JOINs widen each row: the article table supplies the name and mark type, the EGAIS
 * article table supplies a fallback name, and the kit log table supplies the kit columns. Because
 * the joins are LEFT JOINs, a log row with no match in them is still returned, with nulls in those
 * columns.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * The three constructor values are the only inputs to the query. operationType contributes its
 * value as a number literal, and docOutId goes through toSqlNotNull before it is placed in the
 * WHERE clause. isEgais only chooses which log column the article join uses.
 */
internal class SelectNotSentDocLogsByDocOutIdSql(
    private val operationType: OperationType,
    private val docOutId: String,
    private val isEgais: Boolean,
) : Query {
    /**
     * This is a getter rather than a stored string, so the text is rebuilt on each read from the
     * constructor values and the table and column constants.
     */
    override val query: String get() {
        // trimMargin strips everything up to each leading '|' and drops the blank first and last
        // lines. Most log columns are wrapped in IFNULL, so readers get '' or 0 instead of null,
        // while the unit, kit and mark columns stay nullable. ArtName takes the article name
        // first, then the EGAIS name, then ''. When isEgais is true, the article row is matched on
        // ART_ID_2, but the EGAIS row is still matched on ART_ID. TableName and ParentId are
        // constants, the table name and 0, added to every row.
        return """
            |SELECT
            |   IFNULL(log.${DbDocLogConst.ID}, 0) AS RowID,
            |   IFNULL(log.${DbDocLogConst.DOC_ID}, '') AS DocID,
            |   IFNULL(log.${DbDocLogConst.ART_ID}, '') AS ArtID,
            |   IFNULL(log.${DbDocLogConst.ART_ID_2}, '') AS ArtID2,
            |   IFNULL(log.${DbDocLogConst.BARCODE}, '') AS Barcode,
            |   IFNULL(log.${DbDocLogConst.CELL}, '') AS cell,
            |   IFNULL(log.${DbDocLogConst.TARE}, '') AS tare,
            |   IFNULL(log.${DbDocLogConst.SN}, '') AS SN,
            |   IFNULL(log.${DbDocLogConst.SN2}, '') AS SN2,
            |   IFNULL(log.${DbDocLogConst.SN_FULL}, '') AS sn_full,
            |   IFNULL(log.${DbDocLogConst.PACK}, '') AS Pack,
            |   IFNULL(log.${DbDocLogConst.PACK_ATTRS}, '') AS PackAttrs,
            |   IFNULL(log.${DbDocLogConst.QTY}, 0) AS Qty,
            |   log.${DbDocLogConst.QTY_IN_PACK} AS qty_in_pack,
            |   IFNULL(log.${DbDocLogConst.USERNAME}, '') AS UserName,
            |   COALESCE(a.name, dae.art_name, '') AS ArtName,
            |   a.mark_type AS mark_type,
            |   dae.art_name AS EgaisArtName,
            |   IFNULL(log.${DbDocLogConst.BARCODE_FULL}, '') AS BarcodePDF,
            |   IFNULL(log.${DbDocLogConst.BARCODE_RAW}, '') AS rawBarcode,
            |   IFNULL(log.${DbDocLogConst.BARCODE_GS1}, '') AS gs1Barcode,
            |   IFNULL(log.${DbDocLogConst.BARCODE_FULL_DECODED}, '') AS DecodedBarcodePDF,
            |   IFNULL(log.${DbDocLogConst.BARCODE_DATAMATRIX}, '') AS BarcodeDataMatrix,
            |   IFNULL(log.${DbDocLogConst.BOTTLING_DATE}, '') AS DateBottling,
            |   IFNULL(log.${DbDocLogConst.CREATED_AT}, '') AS created_at,
            |   IFNULL(log.${DbDocLogConst.UPDATED_AT}, '') AS updated_at,
            |   IFNULL(log.${DbDocLogConst.CHANGED_PRICE}, 0) AS ChangedPrice,
            |   IFNULL(log.${DbDocLogConst.BOX}, '') AS BoxPack,
            |   '${DbDocLogConst.TABLE}' AS TableName,
            |   IFNULL(log.${DbDocLogConst.BLANK_A}, '') AS BlankA,
            |   IFNULL(log.${DbDocLogConst.BLANK_B}, '') AS BlankB,
            |   IFNULL(log.${DbDocLogConst.IS_PALLET_ART}, 0) AS IsPalletArt,
            |   IFNULL(log.${DbDocLogConst.OPERATION_TYPE}, 0) AS operation_type,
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
            |   ON log.${if (isEgais) DbDocLogConst.ART_ID_2 else DbDocLogConst.ART_ID} = a.id
            |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae
            |   ON log.${DbDocLogConst.ART_ID} = dae.art_id
            |
            |LEFT JOIN ${DbDocKitLogsConst.TABLE} AS kl
            |    ON kl.${DbDocKitLogsConst.ID} = log.${DbDocLogConst.DOC_KIT_LOG_ID}
            |
            |WHERE
            |   log.${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND IFNULL(log.${DbDocLogConst.IS_SEND}, 0) = 0
            |   AND IFNULL(log.${DbDocLogConst.DOC_ID}, '') = ${docOutId.toSqlNotNull()}
            |   AND NOT IFNULL(log.${DbDocLogConst.USERNAME}, '') = 'OutUser'
        """.trimMargin()
    }
}

/*
 * Builds the SQL that lists document log rows for cancelling a box or pallet across the given
 * documents. Besides the log columns and article name, it joins the kit log table on the row's kit
 * log id and returns that kit row's article, operation type, barcodes and marking flag, which are
 * null when no kit row matches. Optional AND conditions follow, then rows are always sorted newest
 * id first. A LIMIT is added only for pallet-article checks, so only the latest rows come back.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * A null boxOrPalletBarcode means no pack/box filter, so every row passing the other conditions in
 * these documents is returned. limit defaults to 0, which leaves the query unlimited whatever
 * needCheckPalletArt is.
 */
class SelectDocLogsForCancellingByBoxOrPalletSql(
    private val operationType: OperationType?,
    private val docOutIdList: List<String>,
    private val boxOrPalletBarcode: String?,
    private val needCheckPalletArt: Boolean,
    private val isMultiDoc: Boolean,
    private val limit: Int = 0,
) : Query {

    /**
     * Computed once at construction, so each read of query reuses this fragment. docOutIdList is
     * still passed to the deleted-reference subquery on each read.
     */
    private val docIdQuery: String = docOutIdList.toSqlIn()

    /**
     * Most log columns and filters here carry the dsl. alias, which keeps them apart from the kit
     * log table's own article, operation type and barcode columns joined below.
     */
    override val query: String
        get() {
            // The SELECT is appended in two pieces. The second starts at scanCounter and holds the
            // kit log columns and the FROM, JOIN and WHERE parts.
            val builder = StringBuilder()
            // The deleted-reference subquery gets the extra "dsl." argument, matching this query's
            // alias for the log table. The pack/box condition selects a row when the scanned code
            // is stored in either its Pack or its Box column.
            with(StringExtensions) {
                """
            |SELECT
            |   IFNULL(dsl.${DbDocLogConst.ID}, 0) AS RowID,
            |   IFNULL(dsl.${DbDocLogConst.DOC_ID}, '') AS DocID, 
            |   IFNULL(dsl.${DbDocLogConst.ART_ID}, '') AS ArtID,
            |   IFNULL(dsl.${DbDocLogConst.ART_ID_2}, '') AS ArtID2,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE}, '') AS Barcode,
            |   IFNULL(dsl.${DbDocLogConst.CELL}, '') AS cell,
            |   IFNULL(dsl.${DbDocLogConst.TARE}, '') AS tare,
            |   IFNULL(dsl.${DbDocLogConst.SN}, '') AS SN,
            |   IFNULL(dsl.${DbDocLogConst.PACK}, '') AS Pack,
            |   IFNULL(dsl.${DbDocLogConst.PACK_ATTRS}, '') AS PackAttrs,
            |   IFNULL(dsl.${DbDocLogConst.QTY}, 0) AS Qty,
            |   dsl.${DbDocLogConst.QTY_IN_PACK} AS qty_in_pack,
            |   IFNULL(dsl.${DbDocLogConst.USERNAME}, 0) AS UserName,
            |   COALESCE(a.name, dae.art_name, '') AS ArtName,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_FULL}, '') AS BarcodePDF,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_FULL_DECODED}, '') AS DecodedBarcodePDF,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_DATAMATRIX}, '') AS BarcodeDataMatrix,
            |   IFNULL(dsl.${DbDocLogConst.BOTTLING_DATE}, '') AS DateBottling,
            |   IFNULL(dsl.${DbDocLogConst.CHANGED_PRICE}, 0) AS ChangedPrice,
            |   IFNULL(dsl.${DbDocLogConst.BOX}, '') AS BoxPack,
            |   IFNULL(dsl.${DbDocLogConst.BLANK_A}, '') AS BlankA,
            |   IFNULL(dsl.${DbDocLogConst.BLANK_B}, '') AS BlankB,
            |   IFNULL(dsl.${DbDocLogConst.SN2}, '') AS SN2,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_RAW}, '') AS rawBarcode,
            |   IFNULL(dsl.${DbDocLogConst.BARCODE_GS1}, '') AS gs1Barcode,""".appendTo(builder)
                """|   IFNULL(dsl.${DbDocLogConst.TRANSACTION_ID}, -1) AS scanCounter,
            |   dsl.${DbDocLogConst.CREATED_AT} AS ${DbDocLogConst.CREATED_AT},
            |   dsl.${DbDocLogConst.UPDATED_AT} AS ${DbDocLogConst.UPDATED_AT},
            |   dsl.${DbDocLogConst.OPERATION_TYPE} AS operation_type,
            |   ${DbDocLogConst.UNIT_ID} AS log_unit_id,
            |   ${DbDocLogConst.UNIT_QTY} AS log_unit_qty,
            |   ${DbDocLogConst.UNIT_NAME} AS log_unit_name,
            |   ${DbDocLogConst.UNIT_COEF} AS log_unit_coef,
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
            |    ON kl.${DbDocKitLogsConst.ID} = dsl.${DbDocLogConst.DOC_KIT_LOG_ID}
            |    
            |WHERE
            |   dsl.${DbDocLogConst.DOC_ID} $docIdQuery""".appendTo(builder)
                " |   AND dsl.${DbDocLogConst.OPERATION_TYPE} = ${operationType?.value}"
                    .appendToIf(builder, operationType != null)
                (" |   AND " + DeletedReferenceIdSubQuery(
                    DbDocLogConst,
                    operationType,
                    docOutIdList,
                    false,
                    "dsl."
                ).query).appendTo(builder)
                " |   AND (dsl.${DbDocLogConst.PACK} = ${boxOrPalletBarcode.toSql()} OR dsl.${DbDocLogConst.BOX} = ${boxOrPalletBarcode.toSql()})"
                    .appendToIf(builder, boxOrPalletBarcode != null)
                " |   AND IFNULL(dsl.${DbDocLogConst.USERNAME}, '') <> 'OutUser'"
                    .appendToIf(builder, isMultiDoc)
                " | ORDER BY dsl.${DbDocLogConst.ID} DESC".appendTo(builder)
                " | LIMIT ${limit.toSql()}"
                    .appendToIf(builder, needCheckPalletArt && limit > 0)
            }
            // Example: needCheckPalletArt true with limit 1 ends in ORDER BY id DESC LIMIT 1,
            // giving only the most recently logged matching row. The same limit with
            // needCheckPalletArt false returns every match, newest first.
            return builder.toString()
        }
}

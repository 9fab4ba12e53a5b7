/*
 * Builds the SQL that finds document log rows to cancel after a code is scanned, limited to the
 * given documents. It selects each log column, most wrapped in IFNULL defaults, and takes the
 * article name from the article table, then the EGAIS article table, then ''. Optional AND
 * conditions chosen by the constructor arguments are stacked on the base query. There is no ORDER
 * BY or LIMIT, so all matching rows come back.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.CancelRowSearchMode
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * operationType narrows by operation type, searchMode picks which column barcode is matched
 * against, sn adds a serial-number match, and isMultiDoc hides rows logged as OutUser.
 */
class SelectDocLogsForCancellingByBarcodeSql(
    private val operationType: OperationType?,
    private val docOutIdList: List<String>,
    private val isMultiDoc: Boolean,
    private val barcode: String,
    private val searchMode: CancelRowSearchMode,
    private val sn: String?,
) : Query {

    /**
     * A getter, so the string is rebuilt on every read, and values are written into the text
     * through toSql.
     */
    override val query: String
        get() {
            // Fragment placed right after the document-id column in WHERE, built from
            // docOutIdList.
            val docIdQuery = docOutIdList.toSqlIn()
            val builder = StringBuilder()
            // The searchMode checks exclude each other: BARCODE matches Barcode, GS1 matches
            // gs1Barcode, PACK matches Pack or BoxPack, and any other mode adds no code filter.
            // The deleted-reference condition is always added, even when operationType is null. A
            // null sn skips the serial filter instead of matching empty. With isMultiDoc, rows
            // with a null username stay, since IFNULL turns it into ''.
            with(StringExtensions) {
                """ |SELECT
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
                |   IFNULL(dsl.${DbDocLogConst.BARCODE_GS1}, '') AS gs1Barcode,
                |   IFNULL(dsl.${DbDocLogConst.TRANSACTION_ID}, -1) AS scanCounter,
                |   dsl.${DbDocLogConst.CREATED_AT} AS ${DbDocLogConst.CREATED_AT},
                |   dsl.${DbDocLogConst.UPDATED_AT} AS ${DbDocLogConst.UPDATED_AT},
                |   dsl.${DbDocLogConst.OPERATION_TYPE} AS operation_type,
                |   dsl.${DbDocLogConst.UNIT_ID} AS log_unit_id,
                |   dsl.${DbDocLogConst.UNIT_QTY} AS log_unit_qty,
                |   dsl.${DbDocLogConst.UNIT_NAME} AS log_unit_name,
                |   dsl.${DbDocLogConst.UNIT_COEF} AS log_unit_coef
                |FROM
                |   ${DbDocLogConst.TABLE} AS dsl
                |LEFT JOIN (SELECT id AS aid, name FROM ${DbArtConst.TABLE}) AS a
                |   ON dsl.${DbDocLogConst.ART_ID} = a.aid
                |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae 
                |   ON dsl.${DbDocLogConst.ART_ID} = dae.art_id
                |WHERE
                |   ${DbDocLogConst.DOC_ID} $docIdQuery""".appendTo(builder)
                " |   AND ${DbDocLogConst.OPERATION_TYPE} = ${operationType?.value}"
                    .appendToIf(builder, operationType != null)
                (" |   AND " + DeletedReferenceIdSubQuery(DbDocLogConst, operationType, docOutIdList, false).query)
                    .appendTo(builder)
                " |   AND Barcode = ${barcode.toSql()}"
                    .appendToIf(builder, searchMode == CancelRowSearchMode.BARCODE)
                " |   AND gs1Barcode = ${barcode.toSql()}"
                    .appendToIf(builder, searchMode == CancelRowSearchMode.GS1)
                " |   AND (Pack = ${barcode.toSql()} OR BoxPack = ${barcode.toSql()})"
                    .appendToIf(builder, searchMode == CancelRowSearchMode.PACK)
                " |   AND SN = ${sn.toSql()}".appendToIf(builder, sn != null)
                " |   AND IFNULL(${DbDocLogConst.USERNAME}, '') <> 'OutUser'".appendToIf(builder, isMultiDoc)
            }
            // Example: searchMode GS1, sn "X1", a null operationType and isMultiDoc false give the
            // base SELECT, the deleted-reference condition, a gs1Barcode match and an SN match.
            return builder.toString()
        }
}

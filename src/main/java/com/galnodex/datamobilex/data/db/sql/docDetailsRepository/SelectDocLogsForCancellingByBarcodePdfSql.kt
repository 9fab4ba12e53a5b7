/*
 * Assembles the SQL text that returns each individual journal row carrying a given PDF417 barcode
 * across a set of outgoing documents. Every row comes with its row ID, scan data, units and a
 * resolved article name. The text is built piece by piece in a StringBuilder: the column list and
 * joins are fixed. The operation-type filter is appended only when operationType is non-null, and
 * the exclusion of 'OutUser' rows only when isMultiDoc is true. Article names come from the
 * article table first, then the EGAIS article table, then ''.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Sql-запрос на получение записей журнала для их отмены по баркоду маркировки PDF417.
 *
 * @param operationType тип операции.
 * @param docOutIdList список ID расходных накладных.
 * @param isMultiDoc признак мультидокумента; при нём исключаются записи пользователя 'OutUser'.
 * @param barcodePdf Баркод PDF417.
 */
class SelectDocLogsForCancellingByBarcodePdfSql(
    private val operationType: OperationType?,
    private val docOutIdList: List<String>,
    private val isMultiDoc: Boolean,
    private val barcodePdf: String
) : Query {
    /**
     * Rebuilt on each access. No grouping is applied, so two scans of the same barcode come back
     * as two separate rows.
     */
    override val query: String
        get() {
            // Holds the IN fragment that follows the document ID column in the WHERE clause. It is
            // built from the same list that is passed to the deleted-reference subquery.
            val docIn = docOutIdList.toSqlIn()

            // Append order matters: the first literal ends with a comma so the second continues
            // the column list, and every later fragment starts with AND, so it must follow the
            // base document ID condition. With operationType null, the operation-type filter is
            // skipped and null is passed on to DeletedReferenceIdSubQuery.
            val query = StringBuilder()

            """ |SELECT
                |   IFNULL(dsl.${DbDocLogConst.ID}, 0) AS RowID,
                |   IFNULL(dsl.${DbDocLogConst.DOC_ID}, '') AS DocID, 
                |   IFNULL(dsl.${DbDocLogConst.ART_ID}, '') AS ArtID,
                |   IFNULL(dsl.${DbDocLogConst.ART_ID_2}, '') AS ArtID2,
                |   IFNULL(dsl.${DbDocLogConst.BARCODE}, '') AS Barcode,
                |   IFNULL(dsl.${DbDocLogConst.CELL}, '') AS cell,
                |   IFNULL(dsl.${DbDocLogConst.TARE}, '') AS tare,
                |   IFNULL(dsl.${DbDocLogConst.SN}, '') AS SN,
                |   IFNULL(dsl.${DbDocLogConst.SN_FULL}, '') AS sn_full,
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
                |   IFNULL(dsl.${DbDocLogConst.BARCODE_GS1}, '') AS gs1Barcode,""".appendTo(query)

            """ |   IFNULL(dsl.${DbDocLogConst.TRANSACTION_ID}, -1) AS scanCounter,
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
                |   ${DbDocLogConst.DOC_ID} $docIn""".appendTo(query)

            """ |   AND ${DbDocLogConst.OPERATION_TYPE} = ${operationType?.value}""".appendToIf(
                query,
                operationType != null
            )
            """ |   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, docOutIdList, false).query}
                |   AND BarcodePDF = ${barcodePdf.toSql()}""".appendTo(query)
            """ |   AND IFNULL(${DbDocLogConst.USERNAME}, '') <> 'OutUser'""".appendToIf(
                query,
                isMultiDoc
            )

            // The result is one statement with no ORDER BY, so row order is left to the database.
            // A null transaction ID comes back as scanCounter -1 and a null quantity as 0.
            return query.toString()
        }
}

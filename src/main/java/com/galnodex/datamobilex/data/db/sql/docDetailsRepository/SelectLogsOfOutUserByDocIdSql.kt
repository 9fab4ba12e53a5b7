/*
 * Builds, for a list of document ids, a SQL query over the document log table that nets quantities
 * recorded as SELECT operations against those recorded as INSERT operations, per document,
 * article, barcode, serial, pack, pack attributes and box. The list is formatted on each read of
 * query and placed into both branches of a UNION ALL. The innermost branches split each log row's
 * quantity into a selected column or an inserted column. The middle level sums both columns per
 * group, and the outer level subtracts them, joins article names and keeps only positive
 * remainders. Log rows whose user name is 'OutUser' are left out of both branches, with a null
 * user name compared as an empty string.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Holds the document ids whose log rows are netted; the list is read only while query is being
 * built, so each read reflects what the list holds at that moment.
 */
class SelectLogsOfOutUserByDocIdSql(
    private val docOutIdList: List<String>,
) : Query {

    /**
     * Custom getter, so the SQL text is rebuilt on every access rather than stored once. In the
     * middle level, rowID, cell, tare, username, the timestamps, the operation type and the unit
     * fields are neither grouped nor aggregated, so each output row carries those values from one
     * of the log rows in its group, not a combination of them.
     */
    override val query: String get() {
        // The fragment goes directly after the doc-id column in both WHERE clauses, so it has to
        // form a complete condition on its own; both branches use this one string, which keeps
        // their document filters identical.
        val docOutIdListSql = docOutIdList.toSqlIn()
        // Worked example for one group: SELECT rows of 5 and 3 give SelQ 8, an INSERT row of 6
        // gives InsQ 6, so Qty is 8 - 6 = 2 and the row is kept; with inserts totalling 8, Qty is
        // 0 and WHERE Qty > 0 drops it. The LEFT JOIN keeps groups whose artID has no article row,
        // and IFNULL then turns the missing name into an empty ArtName. trimMargin strips leading
        // whitespace up to each pipe, including the tabs before the two SUM lines.
        val query = """
            |SELECT
            |   IFNULL(docID, '') AS ${DbDocLogConst.DOC_ID},
            |   IFNULL(artID, '') AS ArtID,
            |   IFNULL(a.name, '') AS ArtName,
            |   IFNULL(barcode, '') AS Barcode,
            |   IFNULL(cell, '') AS Cell,
            |   IFNULL(tare, '') AS Tare,
            |   IFNULL(SN, '') AS SN,
            |   IFNULL(SN_FULL, '') AS SN_FULL,
            |   IFNULL(Pack, '') AS Pack,
            |   IFNULL(PackAttrs, '') AS PackAttrs,
            |   IFNULL(BoxPack, '') AS BoxPack,
            |   IFNULL(SelQ, 0) - IFNULL(InsQ, 0) AS Qty,
            |   IFNULL(rowID, 0) AS RowID,
            |   IFNULL(username, '') AS UserName,
            |   log_created_at AS ${DbDocLogConst.CREATED_AT},
            |   log_updated_at AS ${DbDocLogConst.UPDATED_AT},
            |   ${DbDocLogConst.OPERATION_TYPE} AS ${DbDocLogConst.OPERATION_TYPE},
            |   ${DbDocLogConst.UNIT_ID} AS ${DbDocLogConst.UNIT_ID},
            |   ${DbDocLogConst.UNIT_QTY} AS ${DbDocLogConst.UNIT_QTY},
            |   ${DbDocLogConst.UNIT_NAME} AS ${DbDocLogConst.UNIT_NAME},
            |   ${DbDocLogConst.UNIT_COEF} AS ${DbDocLogConst.UNIT_COEF}
            |FROM (
            |   SELECT
            |       rowID,
            |       docID,
            |       artID,
            |       barcode,
            |       SN,
            |       SN_FULL,
            |       Pack,
            |       PackAttrs,
            |       BoxPack,
	        |       SUM(SelQ) AS SelQ,
	        |       SUM(InsQ) AS InsQ,
            |       cell,
            |       tare,
            |       username,
            |       log_created_at AS log_created_at,
            |       log_updated_at AS log_updated_at,
            |       ${DbDocLogConst.OPERATION_TYPE} AS ${DbDocLogConst.OPERATION_TYPE},
            |       ${DbDocLogConst.UNIT_ID} AS ${DbDocLogConst.UNIT_ID},
            |       ${DbDocLogConst.UNIT_QTY} AS ${DbDocLogConst.UNIT_QTY},
            |       ${DbDocLogConst.UNIT_NAME} AS ${DbDocLogConst.UNIT_NAME},
            |       ${DbDocLogConst.UNIT_COEF} AS ${DbDocLogConst.UNIT_COEF}
            |   FROM (
            |       SELECT
            |           ${DbDocLogConst.ID} AS rowID,
            |           ${DbDocLogConst.DOC_ID} AS docID,
            |           ${DbDocLogConst.ART_ID} AS artID,
            |           ${DbDocLogConst.BARCODE} AS barcode,
            |           ${DbDocLogConst.SN} AS SN,
            |           ${DbDocLogConst.SN_FULL} AS SN_FULL,
            |           ${DbDocLogConst.PACK} AS Pack,
            |           ${DbDocLogConst.PACK_ATTRS} AS PackAttrs,
            |           ${DbDocLogConst.BOX} AS BoxPack,
            |           ${DbDocLogConst.QTY} AS SelQ,
            |           0 AS InsQ,
            |           ${DbDocLogConst.CELL} AS cell,
            |           ${DbDocLogConst.TARE} AS tare,
            |           ${DbDocLogConst.USERNAME} AS username,
            |           ${DbDocLogConst.CREATED_AT} AS log_created_at,
            |           ${DbDocLogConst.UPDATED_AT} AS log_updated_at,
            |           ${DbDocLogConst.OPERATION_TYPE} AS ${DbDocLogConst.OPERATION_TYPE},
            |           ${DbDocLogConst.UNIT_ID} AS ${DbDocLogConst.UNIT_ID},
            |           ${DbDocLogConst.UNIT_QTY} AS ${DbDocLogConst.UNIT_QTY},
            |           ${DbDocLogConst.UNIT_NAME} AS ${DbDocLogConst.UNIT_NAME},
            |           ${DbDocLogConst.UNIT_COEF} AS ${DbDocLogConst.UNIT_COEF}
            |       FROM
            |           ${DbDocLogConst.TABLE}
            |       WHERE
            |           ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |           AND ${DbDocLogConst.DOC_ID} $docOutIdListSql
            |           AND NOT IFNULL(${DbDocLogConst.USERNAME}, '') = 'OutUser'
            |       UNION ALL
            |       SELECT
            |           ${DbDocLogConst.ID} AS rowID,
            |           ${DbDocLogConst.DOC_ID} AS docID,
            |           ${DbDocLogConst.ART_ID} AS artID,
            |           ${DbDocLogConst.BARCODE} AS barcode,
            |           ${DbDocLogConst.SN} AS SN,
            |           ${DbDocLogConst.SN_FULL} AS SN_FULL,
            |           ${DbDocLogConst.PACK} AS Pack,
            |           ${DbDocLogConst.PACK_ATTRS} AS PackAttrs,
            |           ${DbDocLogConst.BOX} AS BoxPack,
            |           0 AS SelQ,
            |           ${DbDocLogConst.QTY} AS InsQ,
            |           ${DbDocLogConst.CELL} AS cell,
            |           ${DbDocLogConst.TARE} AS tare,
            |           ${DbDocLogConst.USERNAME} AS username,
            |           ${DbDocLogConst.CREATED_AT} AS log_created_at,
            |           ${DbDocLogConst.UPDATED_AT} AS log_updated_at,
            |           ${DbDocLogConst.OPERATION_TYPE} AS ${DbDocLogConst.OPERATION_TYPE},
            |           ${DbDocLogConst.UNIT_ID} AS ${DbDocLogConst.UNIT_ID},
            |           ${DbDocLogConst.UNIT_QTY} AS ${DbDocLogConst.UNIT_QTY},
            |           ${DbDocLogConst.UNIT_NAME} AS ${DbDocLogConst.UNIT_NAME},
            |           ${DbDocLogConst.UNIT_COEF} AS ${DbDocLogConst.UNIT_COEF}
            |       FROM
            |           ${DbDocLogConst.TABLE}
            |       WHERE
            |           ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
            |           AND ${DbDocLogConst.DOC_ID} $docOutIdListSql
            |           AND NOT IFNULL(${DbDocLogConst.USERNAME}, '') = 'OutUser'
            |   ) AS docall
            |   GROUP BY docID, artID, barcode, SN, Pack, BoxPack, PackAttrs
            |) AS ttt
            |LEFT JOIN ${DbArtConst.TABLE} AS a ON ttt.artID = a.id
            |WHERE Qty > 0
        """.trimMargin()
        // Returned as plain text with nothing bound, so every value reaches the database as
        // literal SQL produced by the constants and toSqlIn.
        return query
    }
}

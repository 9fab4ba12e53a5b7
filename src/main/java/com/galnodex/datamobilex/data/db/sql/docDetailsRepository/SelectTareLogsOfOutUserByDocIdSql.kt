/*
 * Builds the SQL text that returns one document's per-tare balance from its log: quantities logged
 * by selection operations minus quantities logged by insertion operations. Every log row whose
 * user name is OutUser is left out. The only state is the document id given to the constructor.
 * The query property turns that id into a three-level statement. The innermost union tags each log
 * row as a selected or an inserted amount, the middle level sums those amounts per group, and the
 * outer level adds the article name and drops balances that are not positive.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Запрос остатков по таре из лога документа (отбор минус вставка)
 * без операций пользователя OutUser
 */

class SelectTareLogsOfOutUserByDocIdSql(
    private val docId: String
) : Query {

    /**
     * The getter rebuilds the string on every read. The text therefore always reflects the docId
     * passed to the constructor and whatever DeletedReferenceIdSubQuery produces for SELECT and
     * for INSERT on this document.
     */
    override val query: String get() {

        // In the union, a select row carries its quantity as SelQ with InsQ 0, and an insert row
        // does the reverse, so sum(SelQ)-sum(InsQ) per group of artID, barcode, tare, SN, Pack and
        // PackAttrs is the remaining amount. For example, select rows of 5 and 3 and an insert of
        // 2 for the same article and tare give Qty 6 and are kept, while an insert of 8 gives 0
        // and is dropped by WHERE Qty > 0. Tare is turned from NULL into '' before grouping, so
        // rows without a tare form one group. Columns outside the GROUP BY, such as rowID, cell,
        // username and the unit fields, are not aggregated, and each comes from a single row of
        // its group. The LEFT JOIN keeps rows with no matching article, whose name then reads ''.
        // The DeletedReferenceIdSubQuery text follows AND, so it must be a boolean condition.
        return """
            |SELECT
            |   ${docId.toSqlNotNull()} AS ${DbDocLogConst.DOC_ID},
            |   IFNULL(artID, '') AS ArtID,
            |   IFNULL(a.name, '') AS ArtName,
            |   IFNULL(barcode, '') AS Barcode,
            |   IFNULL(cell, '') AS Cell,
            |   IFNULL(tare, '') AS Tare,
            |   IFNULL(SN, '') AS SN,
            |   IFNULL(Pack, '') AS Pack,
            |   IFNULL(PackAttrs, '') AS PackAttrs,
            |   IFNULL(Qty, 0) AS Qty,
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
            |       artID,
            |       barcode,
            |       SN,
            |       Pack,
            |       PackAttrs,
            |       sum(SelQ)-sum(InsQ) AS Qty,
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
            |           ${DbDocLogConst.ART_ID} AS artID,
            |           ${DbDocLogConst.BARCODE} AS barcode,
            |           ${DbDocLogConst.SN} AS SN,
            |           ${DbDocLogConst.PACK} AS Pack,
            |           ${DbDocLogConst.PACK_ATTRS} AS PackAttrs,
            |           ${DbDocLogConst.QTY} AS SelQ,
            |           0 AS InsQ,
            |           ${DbDocLogConst.CELL} AS cell,
            |           IFNULL(${DbDocLogConst.TARE}, '') AS tare,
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
            |           AND ${DbDocLogConst.DOC_ID} = ${docId.toSql()}
            |           AND NOT IFNULL(${DbDocLogConst.USERNAME}, '') = 'OutUser'
            |           AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, listOf(docId), false).query}
            |       UNION ALL
            |       SELECT
            |           ${DbDocLogConst.ID} AS rowID,
            |           ${DbDocLogConst.ART_ID} AS artID,
            |           ${DbDocLogConst.BARCODE} AS barcode,
            |           ${DbDocLogConst.SN} AS SN,
            |           ${DbDocLogConst.PACK} AS Pack,
            |           ${DbDocLogConst.PACK_ATTRS} AS PackAttrs,
            |           0 AS SelQ,
            |           ${DbDocLogConst.QTY} AS InsQ,
            |           ${DbDocLogConst.CELL} AS cell,
            |           IFNULL(${DbDocLogConst.TARE}, '') AS tare,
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
            |           AND ${DbDocLogConst.DOC_ID} = ${docId.toSql()}
            |           AND NOT IFNULL(${DbDocLogConst.USERNAME}, '') = 'OutUser'
            |           AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.INSERT, listOf(docId), false).query}
            |   ) AS docall
            |   GROUP BY artID, barcode, tare, SN, Pack, PackAttrs
            |) AS ttt
            |LEFT JOIN ${DbArtConst.TABLE} AS a ON ttt.artID = a.id
            |WHERE Qty > 0
        """.trimMargin()
    }
}

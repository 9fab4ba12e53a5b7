/*
 * Builds the SQL text for the tare data of the given outgoing documents in one cell, in insert
 * mode. The first branch groups INSERT log rows by tare and reports each tare's summed quantity as
 * both Qty and Task. The second branch adds one row with an empty barcode and the name 'Без
 * названия'. Its Task is the SELECT log total minus the INSERT log total, where each total counts
 * only tares that have no task row of the same operation type for these documents and this cell.
 * Every branch filters through DeletedReferenceIdSubQuery built from the same document list.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery

/**
 * Нужно для получение доступной информации по ТАРА документа InsertMode
 */
class SelectTareFilterAllDataInsertSql(
    private val docOutIdList: List<String>,
    private val cell: Cell
) : BaseFilterQuerySql() {

    // Список документов к которым относится запрос
    private val docOutIdQuery: String = docOutIdList.toSqlIn()

    /**
     * A getter, so the text is rebuilt on every read. docOutIdQuery is built once from
     * docOutIdList and is reused in every DOC_ID filter, including both NOT EXISTS checks. In
     * every cell filter, a null log or task cell is compared as '' against the cell barcode as
     * passed through toSqlNotNull. Example for the extra row: SELECT logs total 10 and INSERT logs
     * total 4, so Task is 10 + (-4) = 6. Each inner part aggregates and groups on a constant, so
     * it yields one row if any rows match and none otherwise. If neither part matches, the outer
     * SUM still returns one row, with a NULL Task.
     */
    override val query: String get() {
        val builder = StringBuilder()
        // The with scope makes appendTo from StringExtensions callable on the query literal, which
        // writes into builder.
        return with(StringExtensions) {
            """|SELECT
               |    IFNULL(dil.${DbDocLogConst.TARE}, '') AS CellBC,
               |    IFNULL(c.name, '') AS CellName,
               |    SUM(dil.${DbDocLogConst.QTY}) AS Qty,
               |    SUM(dil.${DbDocLogConst.QTY}) AS Task,
               |    0 AS IsFinishedCell
               |FROM
               |    ${DbDocLogConst.TABLE} AS dil
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON dil.${DbDocLogConst.TARE} = c.barcode
               |WHERE
               |    dil.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |    AND dil.${DbDocLogConst.DOC_ID} $docOutIdQuery
               |    AND dil.${DeletedReferenceIdSubQuery(
                   logConst = DbDocLogConst,
                   operationType = OperationType.INSERT,
                   docIdList = docOutIdList,
                   false
               ).query}
               |    AND IFNULL(dil.${DbDocLogConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |GROUP BY dil.${DbDocLogConst.TARE}
               |UNION ALL
               |SELECT
               |    '' AS CellBC,
               |    'Без названия' AS CellName,
               |    0 AS Qty,
               |    SUM(IFNULL(rl.Task, '')) AS Task,
               |    0 AS IsFinishedCell
               |FROM (
               |    SELECT
               |        '' AS CellName,
               |        IFNULL(SUM(dsl.${DbDocLogConst.QTY}),0) AS Task
               |    FROM
               |        ${DbDocLogConst.TABLE} AS dsl
               |    WHERE
               |        dsl.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |        AND dsl.${DbDocLogConst.DOC_ID} $docOutIdQuery
               |        AND ${DeletedReferenceIdSubQuery(
                   logConst = DbDocLogConst,
                   operationType = OperationType.SELECT,
                   docIdList = docOutIdList,
                   false
               ).query}
               |        AND IFNULL(dsl.${DbDocLogConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |        AND NOT EXISTS (
               |            SELECT
               |                *
               |            FROM
               |                ${DbDocTaskConst.TABLE}
               |            WHERE
               |                ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |                AND ${DbDocTaskConst.DOC_ID} $docOutIdQuery
               |                AND ${DbDocTaskConst.TARE} = dsl.${DbDocLogConst.TARE}
               |                AND IFNULL(${DbDocTaskConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |        )
               |    GROUP BY CellName
               |    UNION ALL
               |    SELECT
               |        '' AS CellName,
               |        -1 * IFNULL(SUM(dil.${DbDocLogConst.QTY}), 0) AS Task
               |    FROM
               |        ${DbDocLogConst.TABLE} AS dil
               |    WHERE
               |        ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |        AND dil.${DbDocLogConst.DOC_ID} $docOutIdQuery
               |        AND dil.${DeletedReferenceIdSubQuery(
                   logConst = DbDocLogConst,
                   operationType = OperationType.INSERT,
                   docIdList = docOutIdList,
                   false
               ).query}
               |        AND IFNULL(dil.${DbDocLogConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |        AND NOT EXISTS (
               |            SELECT
               |                *
               |            FROM
               |                ${DbDocTaskConst.TABLE}
               |            WHERE
               |                ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |                AND ${DbDocTaskConst.DOC_ID} $docOutIdQuery
               |                AND ${DbDocTaskConst.TARE} = dil.${DbDocLogConst.TARE}
               |                AND IFNULL(${DbDocTaskConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |        )
               |    GROUP BY CellName
               |) AS rl""".appendTo(builder)
            // This is the last expression of the with block, so builder's contents become the
            // getter's value.
            builder.toString()
        }
    }
}

/*
 * Builds one SQL statement that, for a single document, compares the place counts planned in the
 * task table with the place counts recorded in the log table and returns one row per mismatch. For
 * each operation type (SELECT, INSERT), task rows and log rows of that type are combined with
 * UNION ALL and grouped by article, and optionally by cell. Each group is reduced to a planned sum
 * and a signed count of recorded places. The per-type results are combined with UNION ALL, and the
 * outer query keeps only groups whose two counts differ and that have no finished task row. The
 * constructor values only choose which text fragments the query getter appends to a StringBuilder;
 * nothing runs until query is read.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * docOutId filters every task and log subquery, and useAllBarcode picks which of the getter's two
 * branches is built. In the first branch, an operation-type part exists only when both its use
 * flag and its hasTask flag are true, and useCellOnTask* adds cell to that part's grouping. The
 * second branch always builds both parts and reads only the two cell flags.
 */
class SelectDiffForDocIsCorrectPlaceQtySql(
    private val docOutId: String,
    private val useAllBarcode: Boolean,
    private val useSelect: Boolean,
    private val useInsert: Boolean,
    private val useCellOnTaskSelect: Boolean,
    private val useCellOnTaskInsert: Boolean,
    private val hasTaskSelect: Boolean,
    private val hasTaskInsert: Boolean
) : Query {
    /**
     * Evaluated on every read, so each access rebuilds the text from the same constructor values.
     * Per group, taskPlaceQty sums the task PLACE_QTY values (log rows contribute NULL, which SUM
     * ignores), while factPlaceQty counts rows, not amounts: each row with a positive value adds 1
     * and each negative one subtracts 1. For example, a task row with PLACE_QTY 3 and a NULL
     * selected qty (read as 0) plus log rows with QTY 5, 2 and -4 give taskPlaceQty 3 and
     * factPlaceQty 1+1-1 = 1, so the row is kept and diff is 2. Without cell in GROUP BY, the task
     * rows of one article in cells with PLACE_QTY 2 and 1 merge into taskPlaceQty 3.
     */
    override val query: String
        get() = with(StringExtensions) {
            // Fragments are appended in source order. A ", cell" fragment is only valid directly
            // after the "GROUP BY artID" it extends, and "UNION ALL" must sit between two complete
            // parts, so reordering the appends breaks the statement.
            val sql = StringBuilder()

            // When true, each part is optional: the SELECT part needs useSelect and hasTaskSelect,
            // the INSERT part needs useInsert and hasTaskInsert, and UNION ALL is added only when
            // both parts are present. When neither is present, a placeholder row is appended
            // instead. Its taskPlaceQty is NULL, so "factPlaceQty != taskPlaceQty" evaluates to
            // NULL and the row is filtered out, and the query returns no rows. When false, the
            // branch below always emits both parts joined by UNION ALL. operationTypeCheck is not
            // grouped, but every row in a part was filtered to that part's operation type, so the
            // column carries that type. MAX(IsFinishedArt) means a single finished task row hides
            // its whole group.
            if (useAllBarcode) {
                """|SELECT
                   |    (IFNULL(taskPlaceQty, factPlaceQty)) - factPlaceQty AS diff,
                   |    operationTypeCheck AS operationTypeCheck
                   |FROM (""".appendTo(sql)

                """|    SELECT
                   |        SUM(taskPlaceQty) AS taskPlaceQty,
                   |        (SUM(CASE WHEN factPlaceQty > 0 THEN 1 ELSE 0 END)) - (SUM(CASE WHEN factPlaceQty < 0 THEN 1 ELSE 0 END)) AS factPlaceQty,
                   |        MAX(IFNULL(IsFinishedArt, 0)) AS IsFinishedArt,
                   |        operationTypeCheck AS operationTypeCheck
                   |    FROM (
                   |        SELECT
                   |            ${DbDocTaskConst.ART_ID} AS artID,
                   |            ${DbDocTaskConst.CELL} AS cell,
                   |            ${DbDocTaskConst.PLACE_QTY} AS taskPlaceQty,
                   |            IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS factPlaceQty,
                   |            IFNULL(${DbDocTaskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
                   |            ${DbDocTaskConst.OPERATION_TYPE} AS operationTypeCheck
                   |        FROM ${DbDocTaskConst.TABLE} AS dst
                   |        WHERE
                   |            ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                   |            AND ${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
                   |            AND ${DbDocTaskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
                   |        UNION ALL
                   |        SELECT
                   |            ${DbDocLogConst.ART_ID} AS artID,
                   |            ${DbDocLogConst.CELL} AS cell,
                   |            NULL AS taskPlaceQty,
                   |            ${DbDocLogConst.QTY} AS factPlaceQty,
                   |            0 AS IsFinishedArt,
                   |            ${DbDocLogConst.OPERATION_TYPE} AS operationTypeCheck
                   |        FROM ${DbDocLogConst.TABLE} AS dsl
                   |        WHERE
                   |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                   |            AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
                   |    ) AS ds
                   |    LEFT JOIN ${DbArtConst.TABLE} AS a ON a.id = ds.artID
                   |    GROUP BY
                   |        artID""".appendToIf(sql, useSelect && hasTaskSelect)

                """|        , cell""".appendToIf(sql, useSelect && hasTaskSelect && useCellOnTaskSelect)

                """|    UNION ALL""".appendToIf(sql, useSelect && hasTaskSelect && useInsert && hasTaskInsert)

                """|    SELECT
                   |        SUM(taskPlaceQty) AS taskPlaceQty,
                   |        (SUM(CASE WHEN factPlaceQty > 0 THEN 1 ELSE 0 END)) - (SUM(CASE WHEN factPlaceQty < 0 THEN 1 ELSE 0 END)) AS factPlaceQty,
                   |        MAX(IFNULL(IsFinishedArt, 0)) AS IsFinishedArt,
                   |        operationTypeCheck AS operationTypeCheck
                   |    FROM (
                   |        SELECT
                   |            ${DbDocTaskConst.ART_ID} AS artID,
                   |            ${DbDocTaskConst.CELL} AS cell,
                   |            ${DbDocTaskConst.PLACE_QTY} AS taskPlaceQty,
                   |            IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS factPlaceQty,
                   |            IFNULL(${DbDocTaskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
                   |            ${DbDocTaskConst.OPERATION_TYPE} AS operationTypeCheck
                   |        FROM ${DbDocTaskConst.TABLE} AS dst
                   |        WHERE
                   |            ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                   |            AND ${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
                   |            AND ${DbDocTaskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
                   |        UNION ALL
                   |        SELECT
                   |            ${DbDocLogConst.ART_ID} AS artID,
                   |            ${DbDocLogConst.CELL} AS cell,
                   |            NULL AS taskPlaceQty,
                   |            ${DbDocLogConst.QTY} AS factPlaceQty,
                   |            0 AS IsFinishedArt,
                   |            ${DbDocLogConst.OPERATION_TYPE} AS operationTypeCheck
                   |        FROM ${DbDocLogConst.TABLE} AS dsl
                   |        WHERE
                   |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                   |            AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
                   |    ) AS ds
                   |    LEFT JOIN ${DbArtConst.TABLE} AS a ON a.id = ds.artID
                   |    GROUP BY
                   |        artID""".appendToIf(sql, useInsert && hasTaskInsert)

                """|        , cell""".appendToIf(sql, useInsert && hasTaskInsert && useCellOnTaskInsert)

                // Placeholder row keeps the outer query valid when no task part is selected
                """|    SELECT
                   |        NULL AS taskPlaceQty,
                   |        0 AS factPlaceQty,
                   |        0 AS IsFinishedArt,
                   |        NULL AS operationTypeCheck""".appendToIf(
                    sql,
                    (!useSelect || !hasTaskSelect) && (!useInsert || !hasTaskInsert)
                )

                """|) AS dsall
                   |WHERE
                   |    (factPlaceQty != taskPlaceQty)
                   |    AND IsFinishedArt = 0""".appendTo(sql)
            } else {
                """|SELECT
                   |    (IFNULL(taskPlaceQty, factPlaceQty)) - factPlaceQty AS diff,
                   |    operationTypeCheck AS operationTypeCheck
                   |FROM (
                   |    SELECT
                   |        SUM(taskPlaceQty) AS taskPlaceQty,
                   |        (SUM(CASE WHEN factPlaceQty > 0 THEN 1 ELSE 0 END)) - (SUM(CASE WHEN factPlaceQty < 0 THEN 1 ELSE 0 END)) AS factPlaceQty,
                   |        MAX(IFNULL(IsFinishedArt, 0)) AS IsFinishedArt,
                   |        operationTypeCheck AS operationTypeCheck
                   |    FROM (
                   |        SELECT
                   |            ${DbDocTaskConst.ART_ID} AS artID,
                   |            ${DbDocTaskConst.CELL} AS cell,
                   |            ${DbDocTaskConst.PLACE_QTY} AS taskPlaceQty,
                   |            IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS factPlaceQty,
                   |            IFNULL(${DbDocTaskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
                   |            ${DbDocTaskConst.OPERATION_TYPE} AS operationTypeCheck
                   |        FROM ${DbDocTaskConst.TABLE} AS dst
                   |        WHERE
                   |            ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                   |            AND ${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
                   |            AND ${DbDocTaskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
                   |        UNION ALL
                   |        SELECT
                   |            ${DbDocLogConst.ART_ID} AS artID,
                   |            ${DbDocLogConst.CELL} AS cell,
                   |            NULL AS taskPlaceQty,
                   |            ${DbDocLogConst.QTY} AS factPlaceQty,
                   |            0 AS IsFinishedArt,
                   |            ${DbDocLogConst.OPERATION_TYPE} AS operationTypeCheck
                   |        FROM ${DbDocLogConst.TABLE} AS dsl
                   |        WHERE
                   |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
                   |            AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
                   |    ) AS ds
                   |    LEFT JOIN ${DbArtConst.TABLE} AS a ON a.id = ds.artID
                   |    GROUP BY
                   |        artID""".appendTo(sql)

                """|        , cell""".appendToIf(sql, useCellOnTaskSelect)

                """|    UNION ALL
                   |    SELECT
                   |        SUM(taskPlaceQty) AS taskPlaceQty,
                   |        (SUM(CASE WHEN factPlaceQty > 0 THEN 1 ELSE 0 END)) - (SUM(CASE WHEN factPlaceQty < 0 THEN 1 ELSE 0 END)) AS factPlaceQty,
                   |        MAX(IFNULL(IsFinishedArt, 0)) as IsFinishedArt,
                   |        operationTypeCheck AS operationTypeCheck
                   |    FROM (
                   |        SELECT
                   |            ${DbDocTaskConst.ART_ID} AS artID,
                   |            ${DbDocTaskConst.CELL} AS cell,
                   |            ${DbDocTaskConst.PLACE_QTY} AS taskPlaceQty,
                   |            IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS factPlaceQty,
                   |            IFNULL(${DbDocTaskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
                   |            ${DbDocTaskConst.OPERATION_TYPE} AS operationTypeCheck
                   |        FROM ${DbDocTaskConst.TABLE} AS dst
                   |        WHERE
                   |            ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                   |            AND ${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
                   |            AND ${DbDocTaskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
                   |        UNION ALL
                   |        SELECT
                   |            ${DbDocLogConst.ART_ID} AS artID,
                   |            ${DbDocLogConst.CELL} AS cell,
                   |            NULL AS taskPlaceQty,
                   |            ${DbDocLogConst.QTY} AS factPlaceQty,
                   |            0 AS IsFinishedArt,
                   |            ${DbDocLogConst.OPERATION_TYPE} AS operationTypeCheck
                   |        FROM ${DbDocLogConst.TABLE} AS dsl
                   |        WHERE
                   |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
                   |            AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
                   |    ) AS ds
                   |    LEFT JOIN ${DbArtConst.TABLE} AS a ON a.id = ds.artID
                   |    GROUP BY
                   |        artID""".appendTo(sql)

                """|        , cell""".appendToIf(sql, useCellOnTaskInsert)

                """|) AS dsall
                   |WHERE
                   |    (factPlaceQty != taskPlaceQty)
                   |    AND IsFinishedArt = 0""".appendTo(sql)
            }

            // Every returned row has a non-NULL taskPlaceQty, because a NULL there makes the !=
            // test NULL and the outer WHERE drops the group. As a result, the IFNULL in the diff
            // column always yields taskPlaceQty, and diff equals taskPlaceQty minus factPlaceQty.
            // Groups that exist only in the log table, with no task rows, never appear in the
            // result.
            sql.toString()
        }
}

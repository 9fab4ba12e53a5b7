/*
 * Builds one SQL query that totals counted and planned quantities of a single article across a set
 * of documents for one operation type, so the caller can compare the count against the task. The
 * query sums a union of two row sets: document log rows supply the counted quantity and unit
 * quantity, and task rows supply the planned quantity, rest limit, tolerance and place and unit
 * quantities. A shared task filter is built first because it is used twice: as the task branch's
 * WHERE clause and inside a subquery that keeps log rows out of the total when their full barcode
 * already matches a task row. The article table's rest is read separately as cardlimit.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Each check flag adds one equality filter on its matching value; with a flag off, that column is
 * not filtered, so its value has no effect.
 */
class VerifyQtyInDocWithoutKmByTaskSql(
    private val operationType: OperationType,
    private val docOutIds: List<String>,
    private val artId: String,
    private val barcode: String?,
    private val cell: String?,
    private val tare: String?,
    private val sn: String,
    private val sn2: String,
    private val unitId: String?,
    private val pack: String?,
    private val checkBarcode: Boolean,
    private val checkSn: Boolean,
    private val checkCell: Boolean,
    private val checkTare: Boolean,
    private val useSecondarySn: Boolean,
    private val isCheckUnitTask: Boolean,
    private val needCheckPack: Boolean
) : Query {

    /**
     * Recomputed on every read, so each access builds a fresh string from the constructor values.
     */
    override val query: String
        get() {
            // Holds the operator and list together, since it is placed right after the document id
            // column with nothing between them.
            val docIdsSql = docOutIds.toSqlIn()
            // The secondary serial filter applies only when it is enabled and sn2 is not empty.
            // With this false, only the plain serial check can apply.
            val useSn2 = useSecondarySn && sn2.isNotEmpty()
            // The combined form the task SN column is compared to when useSn2 is on, e.g. sn "A"
            // and sn2 "B" give "A/B"; a blank sn2 leaves just sn.
            val snValue = if (sn2.isBlank()) sn else "$sn/$sn2"

            // Filter on task rows, used both in the log subquery and in the task branch
            val taskConditions = StringBuilder()
            """
            |   ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocTaskConst.DOC_ID} $docIdsSql
            |   AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}       """.appendTo(taskConditions)
            "|   AND ${DbDocTaskConst.CELL} = ${cell.toSql()}          ".appendToIf(taskConditions, checkCell)
            "|   AND ${DbDocTaskConst.TARE} = ${tare.toSql()}          ".appendToIf(taskConditions, checkTare)
            "|   AND IFNULL(${DbDocTaskConst.SN}, '') = ${sn.toSql()}  ".appendToIf(taskConditions, checkSn && !useSn2 && sn.isNotEmpty())
            "|   AND ${DbDocTaskConst.SN} = ${snValue.toSql()}        ".appendToIf(taskConditions, useSn2)
            "|   AND ${DbDocTaskConst.BARCODE} = ${barcode.toSql()}    ".appendToIf(taskConditions, checkBarcode)
            "|   AND ${DbDocTaskConst.UNIT_ID} = ${unitId.toSql()}     ".appendToIf(taskConditions, isCheckUnitTask)
            """|   AND (
            |           (IFNULL(${DbDocTaskConst.BOX}, '') = '' AND IFNULL(${DbDocTaskConst.PACK}, '') = '') 
            |           OR
            |           (${DbDocTaskConst.BOX} = ${pack.toSql()} OR ${DbDocTaskConst.PACK} = ${pack.toSql()})
            |   )""".appendToIf(taskConditions, needCheckPack)
            // Must be complete here, before the main query text is built, because the log branch's
            // barcode subquery and the task branch's WHERE both insert this string.
            val taskFilter = taskConditions.toString()

            // The outer SELECT wraps fact, task, tasklimit and artTolerance in IFNULL so they
            // become 0 when no rows match. taskPlaceQty, factUnitQty and taskUnitQty are not
            // wrapped, so they can come back NULL. factPlaceQty counts positive log quantities
            // minus negative ones. Task rows give 0 and fall in neither group. Log quantities 5,
            // -2 and 3 give 2 - 1 = 1.
            val queryBuilder = StringBuilder()
            """
            |SELECT
            |   IFNULL(SUM(fact), 0) AS fact,
            |   IFNULL(SUM(tasklimit), 0) AS tasklimit,
            |   IFNULL(SUM(artTolerance), 0) AS artTolerance,
            |   IFNULL((
            |       SELECT
            |           rest
            |       FROM ${DbArtConst.TABLE}
            |       WHERE id = ${artId.toSql()}
            |   ), 0) AS cardlimit,
            |   IFNULL(SUM(task), 0) AS task,
            |   SUM(taskPlaceQty) AS taskPlaceQty,
            |   SUM(factUnitQty) AS factUnitQty,
            |   SUM(taskUnitQty) AS taskUnitQty,
            |   (SUM(CASE WHEN factPlaceQty > 0 THEN 1 ELSE 0 END)) - (SUM(CASE WHEN factPlaceQty < 0 THEN 1 ELSE 0 END)) AS factPlaceQty
            |FROM (
            |       SELECT
            |           ${DbDocLogConst.QTY} AS fact,
            |           0 AS task,
            |           0 AS tasklimit,
            |           0 AS artTolerance,
            |           ${DbDocLogConst.ART_ID},
            |           NULL AS taskPlaceQty,
            |           ${DbDocLogConst.UNIT_QTY} AS factUnitQty,
            |           0 AS taskUnitQty,
            |           ${DbDocLogConst.QTY} AS factPlaceQty
            |       FROM
            |           ${DbDocLogConst.TABLE}
            |       WHERE
            |           ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |           AND ${DbDocLogConst.DOC_ID} $docIdsSql
            |           AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}       """.appendTo(queryBuilder)
            "|           AND ${DbDocLogConst.CELL} = ${cell.toSql()}          ".appendToIf(queryBuilder, checkCell)
            "|           AND ${DbDocLogConst.TARE} = ${tare.toSql()}          ".appendToIf(queryBuilder, checkTare)
            "|           AND IFNULL(${DbDocLogConst.SN}, '') = ${sn.toSql()}  ".appendToIf(queryBuilder, checkSn)
            "|           AND ${DbDocLogConst.SN2} = ${sn2.toSql()}            ".appendToIf(queryBuilder, useSn2)
            "|           AND ${DbDocLogConst.UNIT_ID} = ${unitId.toSql()}     ".appendToIf(
                queryBuilder,
                isCheckUnitTask
            )
            "|           AND (IFNULL(${DbDocLogConst.BOX}, '') IN (${pack.toSql()}, '') OR IFNULL(${DbDocLogConst.PACK}, '') IN (${pack.toSql()}, ''))".appendToIf(
                queryBuilder,
                needCheckPack
            )
            """|   AND (
            |           (IFNULL(${DbDocLogConst.BOX}, '') = '' AND IFNULL(${DbDocLogConst.PACK}, '') = '') 
            |           OR
            |           (${DbDocLogConst.BOX} = ${pack.toSql()} OR ${DbDocLogConst.PACK} = ${pack.toSql()})
            |   )""".appendToIf(queryBuilder, needCheckPack)

            """|           AND (IFNULL(${DbDocLogConst.BARCODE_FULL}, '') = ''
            |               OR ${DbDocLogConst.BARCODE_FULL} NOT IN (
            |                   SELECT ${DbDocTaskConst.BARCODE_FULL} 
            |                   FROM ${DbDocTaskConst.TABLE} 
            |                   WHERE $taskFilter
            |               )
            |           )
            |       UNION ALL
            |       SELECT
            |           ${DbDocTaskConst.GROUP_SELECTED_QTY} AS fact,
            |           ${DbDocTaskConst.QTY} AS task,
            |           ${DbDocTaskConst.REST_LIMIT} AS tasklimit,
            |           ${DbDocTaskConst.TOLERANCE} AS artTolerance,
            |           ${DbDocTaskConst.ART_ID},
            |           ${DbDocTaskConst.PLACE_QTY} AS taskPlaceQty,
            |           0 AS factUnitQty,
            |           ${DbDocTaskConst.UNIT_QTY} AS taskUnitQty,
            |           0 AS factPlaceQty
            |       FROM
            |           ${DbDocTaskConst.TABLE}         
            |       WHERE
            |           $taskFilter
            |           AND IFNULL(${DbDocTaskConst.BARCODE_FULL}, '') = ''
            |     ) AS t """.appendTo(queryBuilder)
            // Task rows enter the union only when their full barcode is empty. Log rows enter when
            // their full barcode is empty or matches no filtered task row, so a barcode listed in
            // the task is counted only once.
            return queryBuilder.toString()
        }
}

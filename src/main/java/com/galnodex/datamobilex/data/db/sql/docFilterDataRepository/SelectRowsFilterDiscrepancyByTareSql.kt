/*
 * Builds one SQLite SELECT that lists, per article, the task and log rows of a cell whose counted
 * quantity falls outside a tolerance band around the task quantity. Task rows and log rows for the
 * given documents are stacked with UNION ALL and tagged isLog 0 or 1. They are then aggregated per
 * article, and optionally per tare, serial number and unit. The outer query joins cell, article
 * and EGAIS article tables for names and attributes, keeps only out-of-tolerance groups, and adds
 * the filter and sort text derived from the filter items.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf

/**
 * In each Pair, the first value switches the matching condition on and the second is the value
 * compared. The tare check uppercases both the column and the quoted value, so it ignores case.
 * The box check applies to both task and log rows, while the pack check applies only to log rows.
 * The three isGroupBy flags add columns to the inner GROUP BY, so one article can come back as
 * several rows, for example one per tare.
 */
class SelectRowsFilterDiscrepancyByTareSql(
    private val docOutIdList: List<String>,
    private val cell: Cell,
    private val operationType: OperationType,
    private val tareConditionToTare: Pair<Boolean, String?>,
    private val packConditionToPack: Pair<Boolean, String?>,
    private val isGroupByTare: Boolean,
    private val isGroupBySn: Boolean,
    private val isGroupByUnitId: Boolean,
    private val useBoxPackToBoxPack: Pair<Boolean, String?>,
    private val filterItems: List<DocFilterItem>
) : BaseFilterQuerySql() {

    /**
     * Short aliases for the task table's column constants, which are used only in the first half
     * of the UNION ALL.
     */
    private val taskConst = DbDocTaskConst
    /**
     * Aliases for the log table's column constants, which are used only in the second half of the
     * UNION ALL.
     */
    private val logConst = DbDocLogConst

    /**
     * The SQL is rebuilt on every read, since no state is cached. The order of the append calls is
     * the order of the SQL text. Each optional condition must follow its own half's WHERE and come
     * before the next UNION ALL or the closing parenthesis. Extra GROUP BY columns must come
     * before ") AS t". Any new fragment should keep the leading "|" margin like the others.
     */
    override val query: String get() {
        // This text is placed directly after the DOC_ID column in both halves, so it must carry
        // its own comparison operator. The same id list also goes to DeletedReferenceIdSubQuery,
        // which removes some log rows.
        val docOutIdsIn = docOutIdList.toSqlIn()
        // This is appended after "AND" in the outer WHERE only when it is non-empty. It therefore
        // works on the outer aliases such as name, Task or count, not on raw table columns.
        val filterConditions = getFilterBlock(filterItems)
        // An empty result leaves out the ORDER BY clause entirely.
        val sortingConditions = getSortingBlock(filterItems)

        // Task rows skip Constants.NULL_ART_ID and must match the cell exactly, so a task row with
        // a NULL cell never matches. Log rows compare IFNULL(cell, ''). In the grouping,
        // MIN(isLog) gives 0 whenever a task row is present, so isLog 1 marks log-only articles.
        // Log rows contribute 0 to MAX(artTolerance), so the task tolerance wins when it is
        // positive; otherwise the outer COALESCE falls back to the article tolerance. Grouping by
        // IFNULL(log_unit_id, task_unit_id) puts a log row and a task row with the same unit in
        // one group.
        return with(StringBuilder()) {
            """|SELECT
               |    IFNULL(t.artID, '') as artID,
               |    IFNULL(t.isLog, 1) AS isLog,
               |    COALESCE(a.name, dae.art_name, 'Неизвестный товар') AS name,
               |    IFNULL(a.attr_1, '') AS Attr1,
               |    IFNULL(a.attr_2, '') AS Attr2,
               |    IFNULL(a.attr_3, '') AS Attr3,
               |    IFNULL(a.attr_4, '') AS Attr4,
               |    IFNULL(a.attr_5, '') AS Attr5,
               |    IFNULL(a.attr_6, '') AS Attr6,
               |    IFNULL(a.attr_7, '') AS Attr7,
               |    IFNULL(a.attr_8, '') AS Attr8,
               |    IFNULL(a.attr_9, '') AS Attr9,
               |    IFNULL(a.attr_10, '') AS Attr10,
               |    IFNULL(a.is_use_sn, 0) AS ArtUseSN,
               |    IFNULL(a.price,0) AS price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    IFNULL(a.sn_types, '[]') AS sn_types,
               |    IFNULL(a.measure_type, 0) AS MeasureType,
               |    IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
               |    IFNULL(t.barcode, '') AS barcode,
               |    IFNULL(t.SN, '') AS SN,
               |    t.task_unit_id AS task_unit_id,
               |    t.task_unit_qty AS task_unit_qty,
               |    t.task_unit_name AS task_unit_name,
               |    t.task_unit_coef AS task_unit_coef,
               |    t.log_unit_id AS log_unit_id,
               |    t.log_unit_qty AS log_unit_qty,
               |    t.log_unit_name AS log_unit_name,
               |    t.log_unit_coef AS log_unit_coef,
               |    IFNULL(t.TaskComment, '') AS TaskComment,
               |    IFNULL(t.logquant, 0) + IFNULL(t.selectedQty, 0) as count,
               |    IFNULL(t.taskquant, 0) AS Task,
               |    COALESCE(t.limitquant, a.rest, 0) AS tasklimit,
               |    COALESCE(c.name, t.tare, '') AS TareName,
               |    IFNULL(t.ChangedPrice, 0) AS ChangedPrice,
               |    IFNULL(t.rowid, 0) AS rowID,
               |    IFNULL(t.TaskPrice, 0) AS TaskPrice,
               |    IFNULL(t.IsFinishedArt, 0) AS IsFinishedArt,
               |    COALESCE(NULLIF(t.artTolerance, 0), IFNULL(a.tolerance, 0)) AS artTolerance,
               |    null AS qty_in_pack
               |FROM (
               |    SELECT
               |        t.artID,
               |        MAX(t.rowid) AS rowid,
               |        MIN(t.isLog) AS isLog,
               |        MAX(t.barcode) AS barcode,
               |        MAX(t.tare) AS tare,
               |        SUM(t.taskquant) AS taskquant,
               |        SUM(t.limitquant) AS limitquant,
               |        SUM(t.logquant) AS logquant,
               |        SUM(t.selectedQty) AS selectedQty,
               |        MAX(t.ChangedPrice) AS ChangedPrice,
               |        MAX(t.TaskComment) AS TaskComment,
               |        MAX(t.SN) AS SN,
               |        MAX(t.task_unit_id) AS task_unit_id,
               |        SUM(t.task_unit_qty) AS task_unit_qty,
               |        MAX(t.task_unit_name) AS task_unit_name,
               |        MAX(t.task_unit_coef) AS task_unit_coef,
               |        MAX(t.log_unit_id) AS log_unit_id,
               |        SUM(t.log_unit_qty) AS log_unit_qty,
               |        MAX(t.log_unit_name) AS log_unit_name,
               |        MAX(t.log_unit_coef) AS log_unit_coef,
               |        MAX(t.TaskPrice) AS TaskPrice,
               |        MAX(t.IsFinishedArt) AS IsFinishedArt,
               |        MAX(IFNULL(t.artTolerance, 0)) AS artTolerance
               |    FROM (
               |        SELECT
               |            ${taskConst.ID} AS rowid,
               |            0 AS isLog,
               |            ${taskConst.ART_ID} AS artID,
               |            ${taskConst.BARCODE} AS barcode,
               |            IFNULL(${taskConst.TARE}, '') AS tare,
               |            ${taskConst.QTY} AS taskquant,
               |            ${taskConst.REST_LIMIT} AS limitquant,
               |            0 AS logquant,
               |            ${taskConst.GROUP_SELECTED_QTY} AS selectedQty,
               |            0 AS ChangedPrice,
               |            ${taskConst.COMMENT} AS TaskComment,
               |            ${taskConst.SN} AS SN,
               |            ${taskConst.UNIT_ID} AS task_unit_id,
               |            ${taskConst.UNIT_QTY} AS task_unit_qty,
               |            ${taskConst.UNIT_NAME} AS task_unit_name,
               |            ${taskConst.UNIT_COEF} AS task_unit_coef,
               |            NULL AS log_unit_id,
               |            NULL AS log_unit_qty,
               |            NULL AS log_unit_name,
               |            NULL AS log_unit_coef,
               |            ${taskConst.IS_FINISHED_ART} AS IsFinishedArt,
               |            ${taskConst.PRICE} AS TaskPrice,
               |            ${taskConst.TOLERANCE} AS artTolerance
               |        FROM
               |            ${taskConst.TABLE}
               |        WHERE
               |            ${taskConst.DOC_ID} $docOutIdsIn
               |            AND ${taskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
               |            AND ${taskConst.CELL} = ${cell.barcode.toSqlNotNull()}
               |            AND ${taskConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(
                this
            )
            "|            AND IFNULL(UPPER(${taskConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}".appendToIf(
                this,
                tareConditionToTare.first
            )
            "|            AND IFNULL(${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(
                this,
                useBoxPackToBoxPack.first
            )
            """|        UNION ALL
               |        SELECT
               |            ${logConst.ID} AS rowid,
               |            1 AS isLog,
               |            ${logConst.ART_ID} AS artID,
               |            ${logConst.BARCODE} AS barcode,
               |            IFNULL(${logConst.TARE}, '') AS tare,
               |            0 AS taskquant,
               |            null AS limitquant,
               |            ${logConst.QTY} AS logquant,
               |            0 AS selectedQty,
               |            ${logConst.CHANGED_PRICE} AS ChangedPrice,
               |            '' AS TaskComment,
               |            ${logConst.SN} AS SN,
               |            NULL AS task_unit_id,
               |            NULL AS task_unit_qty,
               |            NULL AS task_unit_name,
               |            NULL AS task_unit_coef,
               |            ${logConst.UNIT_ID} AS log_unit_id,
               |            ${logConst.UNIT_QTY} AS log_unit_qty,
               |            ${logConst.UNIT_NAME} AS log_unit_name,
               |            ${logConst.UNIT_COEF} AS log_unit_coef,
               |            0 AS TaskPrice,
               |            0 AS IsFinishedArt,
               |            0 AS artTolerance
               |        FROM
               |            ${logConst.TABLE}
               |        WHERE
               |            ${logConst.DOC_ID} $docOutIdsIn
               |            AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false).query}
               |            AND IFNULL(${logConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |            AND ${logConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(
                this
            )
            "|            AND IFNULL(UPPER(${logConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}".appendToIf(
                this,
                tareConditionToTare.first
            )
            "|            AND IFNULL(${logConst.PACK}, '') = ${packConditionToPack.second.toSqlNotNull()}".appendToIf(
                this,
                packConditionToPack.first
            )
            "|            AND IFNULL(${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(
                this,
                useBoxPackToBoxPack.first
            )
            """|    ) AS t
               |    GROUP BY artID""".appendTo(
                this
            )
            "|        , t.tare".appendToIf(this, isGroupByTare)
            "|        , t.SN".appendToIf(this, isGroupBySn)
            "|        , IFNULL(t.log_unit_id, t.task_unit_id)".appendToIf(this, isGroupByUnitId)
            """|) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.tare = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artID = a.id
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.artID = dae.art_id
               |WHERE
               |    (Task*(1-artTolerance) > Count OR Task*(1+artTolerance) < Count)""".appendTo(
                this
            )
            "|    AND $filterConditions".appendToIf(this, filterConditions.isNotEmpty())
            "| ORDER BY $sortingConditions".appendToIf(this, sortingConditions.isNotEmpty())
            // The assembled text is returned. Its outer WHERE keeps a group only when count
            // (logquant plus selectedQty) lies outside Task times (1 ± artTolerance). For example,
            // with Task 10 and tolerance 0.1 the bounds are 9 and 11: a count of 8 or 12 is kept,
            // and a count of 10 is dropped. With tolerance 0, any count that differs from Task is
            // kept.
            toString()
        }
    }
}

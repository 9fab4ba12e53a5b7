/*
 * Builds the SQL text that lists article rows for a set of outgoing documents at one cell and
 * operation type, merging planned task quantities, quantities selected in task rows and quantities
 * recorded in the log. The query property assembles three UNION ALL branches of raw rows and sums
 * them per article, optionally also per tare, serial number and unit. It then joins the cell,
 * article and EGAIS article tables for names, attributes, prices and tolerances. Constructor flags
 * switch optional tare, pack and box conditions and grouping keys on or off, and the filter items
 * supply the extra WHERE and ORDER BY parts through base class helpers.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import java.util.Locale
import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery

/**
 * Each Pair argument is a switch plus a value: when first is true a column comparison against
 * second is added, otherwise the condition is skipped. Tare and box conditions go into all three
 * branches, while the pack condition goes only into the second task branch and the log branch.
 * Tare matching ignores case, since the column passes through UPPER and the given tare through
 * uppercase(Locale.ROOT), so box1 and BOX1 match, and a NULL column compares as empty text. The
 * grouping flags add tare, SN or the unit key to GROUP BY; the unit key takes the log unit and
 * falls back to the task unit.
 */
class SelectRowsFilterAllDataByTareSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val cell: Cell,
    private val tareConditionToTare: Pair<Boolean, String?>,
    private val packConditionToPack: Pair<Boolean, String?>,
    private val isGroupByTare: Boolean,
    private val isGroupBySn: Boolean,
    private val isGroupByUnitId: Boolean,
    private val isEmptyLogShow: Boolean,
    private val useBoxPackToBoxPack: Pair<Boolean, String?>,
    private val filterItems: List<DocFilterItem>,
) : BaseFilterQuerySql() {

    /**
     * IN-list fragment for the document ids, built once at construction and placed right after
     * each DOC_ID column, so all three branches read the same document set;
     * DeletedReferenceIdSubQuery in the log branch receives the raw list instead of this fragment.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * Short alias for the log table constants, used only by the third UNION ALL branch, which
     * supplies logquant, the changed price, the log unit columns and a LogRowsCount of 1 per log
     * row.
     */
    private val lc = DbDocLogConst
    /**
     * Short alias for the task table constants; both task branches read the same table, the first
     * giving the planned quantity and limit, the second giving GROUP_SELECTED_QTY as selectedQty.
     * Only these two branches exclude NULL_ART_ID, and every branch maps a NULL article id to an
     * empty string before grouping.
     */
    private val tc = DbDocTaskConst

    /**
     * Rebuilt on every read, so the filter and sort parts follow filterItems each time. The SQL
     * has three levels: an outer select with joins, a grouping subquery, and an innermost UNION
     * ALL of raw rows. At the grouping level quantities are summed, most other columns take MAX,
     * and isLog takes MIN, so a group holding any plain task row reports 0 and a group made only
     * of selected or log rows reports 1. Log branches give NULL for limitquant, so MAX picks the
     * task limit, and tasklimit falls back to the article rest, then 0.
     */
    override val query: String get() {
        // Filter conditions built from filterItems. An empty result adds nothing. Otherwise it is
        // joined with WHERE when isEmptyLogShow skipped the positive-quantity check and with AND
        // when that check was written, so the statement never holds two WHERE keywords.
        val commonWhereSection = getFilterBlock(filterItems)
        // Sort expression built from filterItems; an empty result leaves the rows without any
        // ORDER BY clause, in whatever order the database returns them.
        val sortQuery = getSortingBlock(filterItems)

        // count is logquant plus selectedQty summed over the group, and the status column compares
        // it with Task. For example, log 2 plus selected 1 gives 3: a task of 5 gives status 0, no
        // task (0) gives 1, a task of 2 gives 2, and a task of 3 gives 3. A group where count and
        // Task are both 0 falls through to 3. The status column takes its alias from
        // getColumnNameByFilterField for IS_DONE. artTolerance uses NULLIF, so a zero task
        // tolerance falls back to the article tolerance. name falls back from the article to the
        // EGAIS name, then a fixed text.
        return buildString {
            // SELECT данные + вычисляемые поля
            // Статус строки: 0 — меньше задания, 1 — сверх плана (задания нет), 2 — больше задания, 3 — равно заданию
            """|SELECT
               |    IFNULL(t.artID, '') as artID,
               |    COALESCE(a.name, dae.art_name, 'Неизвестный товар') AS name,
               |    IFNULL(dae.box_coef, 0) AS BoxKF,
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
               |    IFNULL(a.measure_type, 0) AS MeasureType,
               |    IFNULL(a.price,0) AS price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    IFNULL(a.sn_types, '[]') AS sn_types,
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
               |    IFNULL(t.logquant + t.selectedQty, 0) AS count,
               |    IFNULL(t.taskquant, 0) AS Task,
               |    CASE WHEN IFNULL(t.logquant + t.selectedQty, 0) < IFNULL(t.taskquant, 0) THEN 0
               |         WHEN IFNULL(t.logquant + t.selectedQty, 0) > IFNULL(t.taskquant, 0) AND IFNULL(t.taskquant, 0) = 0 THEN 1
               |         WHEN IFNULL(t.logquant + t.selectedQty, 0) > IFNULL(t.taskquant, 0) AND IFNULL(t.taskquant, 0) > 0 THEN 2
               |         WHEN IFNULL(t.logquant + t.selectedQty, 0) = IFNULL(t.taskquant, 0) THEN 3
               |    END AS ${getColumnNameByFilterField(DocFilterField(DocFilterType.IS_DONE))},
               |    COALESCE(t.limitquant, a.rest, 0) AS tasklimit,
               |    COALESCE(c.name, t.tare, '') AS TareName,
               |    IFNULL(t.ChangedPrice, 0) AS ChangedPrice,
               |    IFNULL(t.rowid, 0) AS rowID,
               |    IFNULL(t.islog, 1) AS isLog,
               |    IFNULL(t.TaskPrice, 0) AS TaskPrice,
               |    IFNULL(t.LogRowsCount, 0) AS LogRowsCount,
               |    IFNULL(t.IsFinishedArt, 0) AS IsFinishedArt,""".appendTo(this)
            "|    IFNULL(a.tolerance, 0) AS tolerance,".appendTo(this)
            """|    COALESCE(NULLIF(t.artTolerance, 0), IFNULL(a.tolerance, 0)) AS artTolerance,
               |    null AS qty_in_pack
               |FROM (
               |    SELECT
               |        t.artID,
               |        MAX(t.rowid) AS rowid,
               |        MIN(t.isLog) AS isLog,
               |        MAX(t.barcode) AS barcode,
               |        MAX(t.tare) AS tare,
               |        SUM(t.taskquant) AS taskquant,
               |        MAX(t.limitquant) AS limitquant,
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
               |        SUM(t.LogRowsCount) AS LogRowsCount,
               |        MAX(t.IsFinishedArt) AS IsFinishedArt,""".appendTo(this)

            """|        MAX(IFNULL(t.artTolerance, 0)) AS artTolerance
               |    FROM (
               |        SELECT
               |            ${tc.ID} AS rowid,
               |            0 AS isLog,
               |            IFNULL(${tc.ART_ID}, '') AS artID,
               |            ${tc.BARCODE} AS barcode,
               |            ${tc.TARE} AS tare,
               |            ${tc.QTY} AS taskquant,
               |            ${tc.REST_LIMIT} AS limitquant,
               |            0 AS logquant,
               |            0 AS selectedQty,
               |            0 AS ChangedPrice,
               |            ${tc.COMMENT} AS TaskComment,
               |            ${tc.SN} AS SN,
               |            ${tc.UNIT_ID} AS task_unit_id,
               |            ${tc.UNIT_QTY} AS task_unit_qty,
               |            ${tc.UNIT_NAME} AS task_unit_name,
               |            ${tc.UNIT_COEF} AS task_unit_coef,
               |            NULL AS log_unit_id,
               |            NULL AS log_unit_qty,
               |            NULL AS log_unit_name,
               |            NULL AS log_unit_coef,
               |            ${tc.PRICE} AS TaskPrice,
               |            0 AS LogRowsCount,
               |            IFNULL(${tc.IS_FINISHED_ART}, 0) AS IsFinishedArt,""".appendTo(this)
            """|            IFNULL(${tc.TOLERANCE}, 0) AS artTolerance
               |        FROM
               |            ${tc.TABLE}
               |        WHERE
               |            ${tc.DOC_ID} $docOutIDQuery
               |            AND ${tc.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
               |            AND ${tc.CELL} = ${cell.barcode.toSqlNotNull()}
               |            AND ${tc.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)
            "|            AND IFNULL(UPPER(${tc.TARE}), '') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(
                this,
                tareConditionToTare.first
            )
            "|            AND IFNULL(${tc.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(
                this,
                useBoxPackToBoxPack.first
            )
            """|        UNION ALL
               |        SELECT
               |            ${tc.ID} AS rowid,
               |            1 AS isLog,
               |            IFNULL(${tc.ART_ID}, '') AS artID,
               |            ${tc.BARCODE} AS barcode,
               |            ${tc.TARE} AS tare,
               |            0 AS taskquant,
               |            null AS limitquant,
               |            0 AS logquant,
               |            ${tc.GROUP_SELECTED_QTY} AS selectedQty,
               |            0 AS ChangedPrice,
               |            '' AS TaskComment,
               |            ${tc.SN} AS SN,
               |            ${tc.UNIT_ID} AS task_unit_id,
               |            ${tc.UNIT_QTY} AS task_unit_qty,
               |            ${tc.UNIT_NAME} AS task_unit_name,
               |            ${tc.UNIT_COEF} AS task_unit_coef,
               |            NULL AS log_unit_id,
               |            NULL AS log_unit_qty,
               |            NULL AS log_unit_name,
               |            NULL AS log_unit_coef,
               |            0 AS TaskPrice,
               |            0 AS LogRowsCount,
               |            IFNULL(${tc.IS_FINISHED_ART}, 0) AS IsFinishedArt,""".appendTo(this)
            """|            IFNULL(${tc.TOLERANCE}, 0) AS artTolerance
               |        FROM
               |            ${tc.TABLE} 
               |        WHERE
               |            ${tc.DOC_ID} $docOutIDQuery
               |            AND ${tc.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
               |            AND ${tc.CELL} = ${cell.barcode.toSqlNotNull()}
               |            AND ${tc.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)
            "|            AND IFNULL(UPPER(${tc.TARE}), '') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(
                this,
                tareConditionToTare.first
            )
            "|            AND IFNULL(${tc.PACK}, '') = ${packConditionToPack.second.toSqlNotNull()}".appendToIf(
                this,
                packConditionToPack.first
            )
            "|            AND IFNULL(${tc.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(
                this,
                useBoxPackToBoxPack.first
            )
            """|        UNION ALL
               |        SELECT
               |            ${lc.ID} AS rowid,
               |            1 AS isLog,
               |            IFNULL(${lc.ART_ID}, '') AS artID,
               |            ${lc.BARCODE} AS barcode,
               |            ${lc.TARE} AS tare,
               |            0 AS taskquant,
               |            null AS limitquant,
               |            ${lc.QTY} AS logquant,
               |            0 AS selectedQty,
               |            ${lc.CHANGED_PRICE} AS ChangedPrice,
               |            '' AS TaskComment,
               |            ${lc.SN} AS SN,
               |            NULL AS task_unit_id,
               |            NULL AS task_unit_qty,
               |            NULL AS task_unit_name,
               |            NULL AS task_unit_coef,
               |            ${lc.UNIT_ID} AS log_unit_id,
               |            ${lc.UNIT_QTY} AS log_unit_qty,
               |            ${lc.UNIT_NAME} AS log_unit_name,
               |            ${lc.UNIT_COEF} AS log_unit_coef,
               |            0 AS TaskPrice,
               |            1 AS LogRowsCount,
               |            0 AS IsFinishedArt,""".appendTo(this)
            """|            0 AS artTolerance
               |        FROM
               |            ${lc.TABLE}
               |        WHERE
               |            ${lc.DOC_ID} $docOutIDQuery
               |            AND ${DeletedReferenceIdSubQuery(lc, operationType, docOutIdList, false).query}
               |            AND ${lc.CELL} = ${cell.barcode.toSqlNotNull()}
               |            AND ${lc.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)
            "|            AND IFNULL(UPPER(${lc.TARE}), '') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(
                this,
                tareConditionToTare.first
            )
            "|            AND IFNULL(${lc.PACK}, '') = ${packConditionToPack.second.toSqlNotNull()}".appendToIf(
                this,
                packConditionToPack.first
            )
            "|            AND IFNULL(${lc.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(
                this,
                useBoxPackToBoxPack.first
            )
            """|    ) AS t
               |    GROUP BY
               |        artID""".appendTo(this)

            "|        , t.tare".appendToIf(
                this,
                isGroupByTare
            )
            "|        , t.SN".appendToIf(
                this,
                isGroupBySn
            )

            "|        , IFNULL(t.log_unit_id, t.task_unit_id)".appendToIf(
                this,
                isGroupByUnitId
            )

            """|) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.tare = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artID = a.id
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.artID = dae.art_id """.appendTo(this)

            "|WHERE (t.taskquant > 0 OR t.logquant > 0 OR t.selectedQty > 0)".appendToIf(
                this,
                !isEmptyLogShow
            )
            "| ${if (isEmptyLogShow) "WHERE" else "AND"} $commonWhereSection".appendToIf(
                this,
                commonWhereSection.isNotEmpty()
            )

            "| ORDER BY $sortQuery".appendToIf(
                this,
                sortQuery.isNotEmpty()
            )
        }
    }
}

/*
 * Builds one SQL SELECT string that lists the component articles of one kit across a set of output
 * documents, setting planned quantities against counted ones. The planned side reads component
 * rows from the DbArtKitConst table and scales them by the kit's task quantity, which is summed
 * from kit task rows. The counted side reads log rows linked to DbDocKitLogsConst entries for the
 * same kit. A UNION ALL of both sides is summed per article, then joined to the cell, article and
 * DbEgaisArtConst tables for names, and each row gets a status code. Base-class helpers supply the
 * filter, search and sort clauses, and optional paging closes the query.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import com.galnodex.datamobilex.data.db.consts.IDocTaskConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocTasksAttributesConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesGroupByClause
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesSelectClause
import java.util.Locale

/**
 * Holds the inputs of one kit-components query; nothing is executed here, and the only output is
 * the query string. kitArtId is matched both against ak.parent_art_id in the component table and
 * against the kit log article, while operationType and docOutIdList narrow task rows and kit log
 * rows alike. In each Pair, the first value switches its condition on and the second supplies the
 * compared value. kitBarcodeFull is read only when isMarking is true, as the exact kit log barcode
 * to match. filterItems drive both the filter block and the sort block. A limit of zero or below
 * writes no LIMIT/OFFSET at all.
 */
class SelectRowsInKitFilterTaskSql(
    private val docOutIdList: List<String>,
    private val kitArtId: String,
    private val isMarking: Boolean,
    private val kitBarcodeFull: String?,
    private val operationType: OperationType,
    private val cellConditionToCell: Pair<Boolean, String?>,
    private val tareConditionToTare: Pair<Boolean, String?>,
    private val isGroupByCell: Boolean,
    private val isGroupBySn: Boolean,
    private val isGroupByUnitId: Boolean,
    private val useBoxPackToBoxPack: Pair<Boolean, String?>,
    private val isUseAttributes: Boolean,
    private val attributesToGroupBy: List<DocFormAttributeNumber>?,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?,
    private val qtyIfTaskNull: Int?,
    private val limit: Int,
    private val offset: Int
) : BaseFilterQuerySql() {

    /**
     * Typed as the interface, so log column names come through IDocLogConst. DOC_ID and
     * OPERATION_TYPE from it are also applied to the kit log alias kl in the final WHERE of the
     * log branch, so the kit log table is addressed with these same column names.
     */
    private val logConst: IDocLogConst = DbDocLogConst
    /**
     * Besides the task table, taskConst.ART_ID is also used as the component column on alias ak
     * (ak.ART_ID becomes artID, ak.parent_art_id is the kit). The task branch therefore resolves
     * only if the component table has a column of that name.
     */
    private val taskConst: IDocTaskConst = DbDocTaskConst
    /**
     * Built once, when the object is created, and reused both in the aggregated task subquery and
     * in the kit log WHERE. Because of this, planned and counted rows are always drawn from the
     * same document set.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * Joined as ta on ta.task_id to the aggregated task row, and only when isUseAttributes is
     * true; otherwise the task branch has no attribute columns.
     */
    private val taskAttrConst: DbDocTasksAttributesConst = DbDocTasksAttributesConst
    /**
     * Joined as la on la.log_id under the same isUseAttributes flag as the task attribute table.
     * Both UNION ALL branches gain their attribute columns together, which keeps their column
     * counts equal.
     */
    private val logAttrConst: DbDocLogsAttributesConst = DbDocLogsAttributesConst

    /**
     * A custom getter, so every read rebuilds the whole string from the constructor values and the
     * base-class helpers. The t. clause reads attributes already carried by the grouped subquery.
     * The ta. and la. clauses map task and log attribute columns onto the DbDocFormAttributesConst
     * names, so both branches and the grouping layer expose identically named attribute columns.
     */
    override val query: String get() {
        // Appended after the outer WHERE with a leading AND, and only when it is non-empty. An
        // empty filter list leaves just the condition that at least one quantity is positive.
        val filterBlock = getFilterBlock(filterItems)
        // Written as ORDER BY only when non-empty; otherwise the query carries no ORDER BY clause.
        val sortingBlock = getSortingBlock(filterItems)
        // Always constructed, but its text joins the inner GROUP BY after artID only when
        // isUseAttributes is true and attributesToGroupBy holds at least one entry. A null or
        // empty list therefore groups by artID alone.
        val docFormAttributesGroupByClause = DocFormAttributesGroupByClause(attributesToGroupBy)
        // The alias "dae" is the one the outer query gives the DbEgaisArtConst join, so the search
        // conditions refer to that table. A null or empty result adds no clause.
        val docDetailsSearchFilterBlock =
            getDocDetailsSearchFilterBlock(searchFilterValue, "dae")
        //t.* select clause
        val docFormAttributesSelectClause = DocFormAttributesSelectClause(
            prefix = "t.",
            fromFieldsConst = DbDocFormAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedFormIdFields = true,
            isNeedValueFields = true,
            isNeedValueNameFields = true
        )
        //ta.* select clause
        val taskFormAttributesSelectClause = DocFormAttributesSelectClause(
            prefix = "ta.",
            fromFieldsConst = DbDocTasksAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedFormIdFields = true,
            isNeedValueFields = true,
            isNeedValueNameFields = true
        )

        //la.* select clause
        val logFormAttributesSelectClause = DocFormAttributesSelectClause(
            prefix = "la.",
            fromFieldsConst = DbDocLogsAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedFormIdFields = true,
            isNeedValueFields = true,
            isNeedValueNameFields = true
        )

        // StringExtensions is brought in as a receiver so that appendTo and appendToIf can be
        // called on each fragment. appendToIf takes the builder plus the flag that decides whether
        // that fragment is written at all.
        return with(StringExtensions) {
            // The fragments must keep this order: outer SELECT, grouped SELECT, task branch, UNION
            // ALL, log branch, inner GROUP BY, outer joins, WHERE, then filter, search, sort and
            // paging. Each fixed column appears in both branches in the same position so UNION ALL
            // lines up. Status compares count (logquant + selectedQty) with Task. For example, 5
            // against 6 gives 0, 8 against 0 gives 1, 8 against 6 gives 2, and 6 against 6 gives
            // 3. The outer WHERE drops groups where all three totals are zero or NULL, such as a
            // kit log entry with no matching log row, whose artID is '' and whose logquant is
            // NULL.
            buildString {
                //---- основной селект
                //----------------------------------------------------------------------------------
                //Статус строки: 0 - меньше задания, 1 - сверх задания без плана, 2 - больше задания, 3 - равно заданию
                """|SELECT
               |    IFNULL(t.artID, '') AS artID,
               |    COALESCE(
               |        a.name,
               |        dae.art_name,
               |        CASE
               |            WHEN t.artID = ${Constants.MARKING_ART_ID.toSql()} THEN ${"Не сопоставлено КМ".toSql()}
               |            ELSE ${"Неизвестный товар".toSql()}
               |        END
               |    ) AS name,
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
               |    IFNULL(a.mark_type, 0) AS MarkType,
               |    a.type AS art_type,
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
               |    t.limitquant AS tasklimit,
               |    a.rest AS art_rest,
               |    COALESCE(c.name, t.cell, '') AS CellName,
               |    COALESCE(c.barcode, t.cell, '') AS CellBarcode,
               |    IFNULL(t.ChangedPrice, 0) AS ChangedPrice,
               |    IFNULL(t.rowid, 0) AS rowID,
               |    IFNULL(t.islog, 1) AS isLog,
               |    IFNULL(t.TaskPrice, 0) AS TaskPrice,
               |    IFNULL(t.LogRowsCount, 0) AS LogRowsCount,""".appendTo(this)
                "|    IFNULL(t.IsFinishedArt, 0) AS IsFinishedArt,".appendTo(this)
                """|    COALESCE(NULLIF(t.artTolerance, 0), IFNULL(a.tolerance, 0)) AS artTolerance,
               |    NULL AS placeQty,
               |    t.is_disabled AS is_disabled,
               |    t.doc_kit_log_id AS doc_kit_log_id,
               |    t.task_is_kit AS task_is_kit,
               |    t.row_task_type AS row_task_type,
               |    null AS ${DbDocLogConst.QTY_IN_PACK}""".appendTo(this)
                "|    ,${docFormAttributesSelectClause.query}".appendToIf(this, isUseAttributes)
                """|FROM (
                    SELECT
               |        t.artID,
               |        t.task_row_id,
               |        t.log_row_id,
               |        MAX(t.rowid) AS rowid,
               |        MIN(t.isLog) AS isLog,
               |        IFNULL(t.barcode, '') AS barcode,
               |        MAX(t.cell) AS cell,
               |        MAX(t.tare) AS tare,
               |        SUM(t.taskquant) AS taskquant,
               |        MAX(t.limitquant) AS limitquant,
               |        SUM(t.logquant) AS logquant,
               |        SUM(t.group_selected_qty) AS selectedQty,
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
               |        SUM(t.LogRowsCount) AS LogRowsCount,""".appendTo(this)
                "|        MAX(t.IsFinishedArt) AS IsFinishedArt,".appendTo(this)
                """|        IFNULL(t.artTolerance, 0) AS artTolerance,
               |        NULL AS placeQty,
               |        t.is_disabled AS is_disabled,
               |        t.doc_kit_log_id AS doc_kit_log_id,
               |        t.task_is_kit AS task_is_kit,
               |        t.row_task_type AS row_task_type
               """.appendTo(this)
                "|        ,${docFormAttributesSelectClause.query}".appendToIf(this, isUseAttributes)
                "|    FROM (".appendTo(this)
                //---- Селект строк задания
                //----------------------------------------------------------------------------------
                """|        SELECT
               |            task.${taskConst.ID} AS rowid,
               |            task.${taskConst.ID} AS task_row_id,
               |            NULL AS log_row_id,
               |            0 AS isLog,
               |            ak.${taskConst.ART_ID} AS artID,
               |            NULL AS barcode,
               |            task.${taskConst.CELL} AS cell,
               |            task.${taskConst.TARE} AS tare,""".appendTo(this) //--- SELECT TASK
                // In marking mode each component's planned quantity is its kit quantity ak.qty
                // alone. Otherwise it is scaled by the summed kit task quantity: task QTY 3 with
                // ak.qty 2 gives 6. When no task row matches, the result is ak.qty times
                // qtyIfTaskNull, so qtyIfTaskNull 4 gives 8. If qtyIfTaskNull is null, the result
                // is ak.qty unchanged, giving 2.
                if (isMarking) {
                    "|            ak.qty AS taskquant, ".appendTo(this)
                } else {
                    """|           CASE WHEN
               |               task.${taskConst.QTY} IS NULL THEN ak.qty ${if (qtyIfTaskNull != null) " * $qtyIfTaskNull" else ""}
               |               ELSE task.${taskConst.QTY} * ak.qty
               |           END AS taskquant, """.appendTo(this)
                }
                """|            ${taskConst.REST_LIMIT} AS limitquant,
               |            0 AS logquant, """.appendTo(this)
                // Marking mode contributes no pre-selected quantity. Otherwise the summed
                // GROUP_SELECTED_QTY is scaled per component: 2 selected kits with ak.qty 3 give
                // 6. A NULL becomes 0 here, so the outer sum stays numeric. The value is added to
                // the logged quantity in the outer count column, and a positive total alone is
                // enough to keep the row.
                if (isMarking) {
                    "|            0 AS group_selected_qty, ".appendTo(this)
                } else {
                    """|            CASE WHEN
               |               task.${taskConst.GROUP_SELECTED_QTY} IS NULL THEN 0
               |               ELSE task.${taskConst.GROUP_SELECTED_QTY} * ak.qty
               |            END AS group_selected_qty,""".appendTo(this)
                }
                """|            0 AS ChangedPrice,
               |            task.${taskConst.COMMENT} AS TaskComment,
               |            task.${taskConst.SN} AS SN,
               |            task.${taskConst.UNIT_ID} AS task_unit_id,
               |            task.${taskConst.UNIT_QTY} AS task_unit_qty,
               |            task.${taskConst.UNIT_NAME} AS task_unit_name,
               |            task.${taskConst.UNIT_COEF} AS task_unit_coef,
               |            NULL AS log_unit_id,
               |            NULL AS log_unit_qty,
               |            NULL AS log_unit_name,
               |            NULL AS log_unit_coef,
               |            task.${taskConst.PRICE} AS TaskPrice,
               |            0 AS LogRowsCount,
               |            0 AS IsFinishedArt,
               |            0 AS artTolerance,
               |            NULL AS placeQty,
               |            0 AS is_disabled,
               |            NULL AS kit_selected_items_qty,
               |            NULL AS doc_kit_log_id,
               |            0 AS task_is_kit,
               |            0 AS row_task_type """.appendTo(this)
                "|            ,${taskFormAttributesSelectClause.query}".appendToIf(this, isUseAttributes)
                """|        FROM
               |            ${DbArtKitConst.TABLE} AS ak
               |        
               |        LEFT JOIN (
               |            SELECT MAX(${taskConst.ID}) AS ${taskConst.ID},
               |                   MAX(${taskConst.ART_ID}) AS ${taskConst.ART_ID},
               |                   MAX(${taskConst.CELL}) AS ${taskConst.CELL},
               |                   MAX(${taskConst.TARE}) AS ${taskConst.TARE},
               |                   MAX(${taskConst.COMMENT}) AS ${taskConst.COMMENT},
               |                   MAX(${taskConst.SN}) AS ${taskConst.SN},
               |                   MAX(${taskConst.UNIT_ID}) AS ${taskConst.UNIT_ID},
               |                   MAX(${taskConst.UNIT_QTY}) AS ${taskConst.UNIT_QTY},
               |                   MAX(${taskConst.UNIT_NAME}) AS ${taskConst.UNIT_NAME},
               |                   MAX(${taskConst.UNIT_COEF}) AS ${taskConst.UNIT_COEF},
               |                   MAX(${taskConst.PRICE}) AS ${taskConst.PRICE},
               |                   SUM(${taskConst.REST_LIMIT}) AS ${taskConst.REST_LIMIT},
               |                   SUM(${taskConst.QTY}) AS ${taskConst.QTY},
               |                   SUM(${taskConst.GROUP_SELECTED_QTY}) AS ${taskConst.GROUP_SELECTED_QTY}
               |            FROM ${taskConst.TABLE}
               |            WHERE ${taskConst.DOC_ID} $docOutIDQuery
               |                AND ${taskConst.IS_KIT} = 1
               |                AND ${taskConst.OPERATION_TYPE} = ${operationType.value} """.appendTo(this)

                "|                AND UPPER(${taskConst.CELL}) = ${cellConditionToCell.second.toSqlNotNull().uppercase()}".appendToIf(this, cellConditionToCell.first)
                "|                AND UPPER(IFNULL(${taskConst.TARE}, '')) = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(this, tareConditionToTare.first)

                "|                AND IFNULL(${taskConst.PACK}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(this, useBoxPackToBoxPack.first)
                "|                AND IFNULL(${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(this, useBoxPackToBoxPack.first)

                """|        
               |             GROUP BY ${taskConst.ART_ID}
               |        ) as task
               |            ON ak.parent_art_id = task.${taskConst.ART_ID} """.appendTo(this)


                """|        
               |        LEFT JOIN ${taskAttrConst.TABLE} AS ta
               |            ON task.${taskConst.ID} = ta.task_id""".appendToIf(this, isUseAttributes)


                """|        
               |        WHERE
               |            ak.parent_art_id = ${kitArtId.toSql()} """.appendTo(this)
                //---- END Селект строк задания
                //----------------------------------------------------------------------------------

                //---- Селект строк отчета
                //----------------------------------------------------------------------------------
                """|        
               |        UNION ALL
               |        
               |        SELECT
               |            l.${logConst.ID} AS rowid,
               |            null AS task_row_id,
               |            l.${logConst.ID} AS log_row_id,
               |            1 AS isLog,
               |            IFNULL(l.${logConst.ART_ID}, '') AS artID,
               |            l.${logConst.BARCODE} AS barcode,
               |            l.${logConst.CELL} AS cell,
               |            l.${logConst.TARE} AS tare,
               |            0 AS taskquant,
               |            null AS limitquant,
               |            l.${logConst.QTY} AS logquant,
               |            0 AS group_selected_qty,
               |            l.${logConst.CHANGED_PRICE} AS ChangedPrice,
               |            '' AS TaskComment,
               |            l.${logConst.SN} AS SN,
               |            null AS task_unit_id,
               |            null AS task_unit_qty,
               |            null AS task_unit_name,
               |            null AS task_unit_coef,
               |            l.${logConst.UNIT_ID} AS log_unit_id,
               |            l.${logConst.UNIT_QTY} AS log_unit_qty,
               |            l.${logConst.UNIT_NAME} AS log_unit_name,
               |            l.${logConst.UNIT_COEF} AS log_unit_coef,
               |            0 AS TaskPrice,
               |            1 AS LogRowsCount,""".appendTo(this) //--- SELECT LOG
                "|            0 AS IsFinishedArt,".appendTo(this)
                """|            0 AS artTolerance,
               |            NULL AS placeQty,
               |            0 AS is_disabled,
               |            NULL AS kit_selected_items_qty,
               |            l.${logConst.DOC_KIT_LOG_ID} AS doc_kit_log_id,
               |            0 AS task_is_kit,
               |            0 AS row_task_type """.appendTo(this)
                "|            ,${logFormAttributesSelectClause.query}".appendToIf(this, isUseAttributes)
                """|        FROM
               |           ${DbDocKitLogsConst.TABLE} AS kl
               |            
               |        LEFT JOIN ${logConst.TABLE} as l
               |            ON l.${logConst.DOC_KIT_LOG_ID}  = kl.${DbDocKitLogsConst.ID}
               |                AND l.${logConst.OPERATION_TYPE} = kl.${DbDocKitLogsConst.OPERATION_TYPE}
               |                AND l.${logConst.QTY} <> 0
               |                AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false, "l.").query} """.appendTo(this)
                "|                AND IFNULL(UPPER(l.${logConst.CELL}), '') = ${cellConditionToCell.second.toSqlNotNull().uppercase()}".appendToIf(this, cellConditionToCell.first)
                "|                AND IFNULL(UPPER(l.${logConst.TARE}), '') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(this, tareConditionToTare.first)
                "|                AND IFNULL(l.${logConst.PACK}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(this, useBoxPackToBoxPack.first)
                "|                AND IFNULL(l.${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(this, useBoxPackToBoxPack.first)
                """|        
               |        LEFT JOIN ${logAttrConst.TABLE} AS la
               |            ON l.${logConst.ID} = la.log_id""".appendToIf(this, isUseAttributes)
                """|        
               |        WHERE
               |            kl.${logConst.DOC_ID} $docOutIDQuery
               |            AND kl.${logConst.OPERATION_TYPE} = ${operationType.value}
               |            AND kl.${DbDocKitLogsConst.ART_ID} = ${kitArtId.toSql()} """.appendTo(this)
                "|            AND kl.${DbDocKitLogsConst.BARCODE_FULL} = ${kitBarcodeFull.toSql()}".appendToIf(this, isMarking)
                //---- END Селект строк отчета
                //----------------------------------------------------------------------------------

                """|    ) AS t
               |    GROUP BY
               |        artID""".appendTo(this)
                //---- END Селект строк задания и отчета
                //----------------------------------------------------------------------------------

                "|        , ${docFormAttributesGroupByClause.query}".appendToIf(this, isUseAttributes && attributesToGroupBy.orEmpty().isNotEmpty())

                //Выводим строку только если есть что выводить
                """|) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.cell = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artID = a.id
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.artID = dae.art_id 
               |WHERE
               |    (IFNULL(t.taskquant, 0) > 0 
               |        OR t.logquant > 0 
               |        OR t.selectedQty > 0
               |    )""".appendTo(this)
                //---- END основной селект
                //----------------------------------------------------------------------------------

                //Add filter block
                "|    AND $filterBlock".appendToIf(this, filterBlock.isNotEmpty())
                "|    AND $docDetailsSearchFilterBlock".appendToIf(this, !docDetailsSearchFilterBlock.isNullOrEmpty())
                "|ORDER BY $sortingBlock".appendToIf(this, sortingBlock.isNotEmpty())
                "|LIMIT $limit OFFSET $offset".appendToIf(this, limit > 0)
            }
        }
    }
}

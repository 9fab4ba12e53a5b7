/*
 * Builds the text of one SQL SELECT that lists the rows of one or more documents for a filtered
 * screen, merging planned task rows with logged rows per article. The `query` getter assembles the
 * statement in three nested levels. An innermost UNION ALL collects the row sources, a middle
 * GROUP BY sums them per article and optional keys, and an outer SELECT joins the cell, article
 * and `dae` lookup tables, adds derived columns and applies filter, search, sort and paging. Kit
 * rows from getKitQuery and the marking query can add extra UNION ALL branches, so every branch
 * must list the same columns in the same order. Filter, sort and search text comes from helpers of
 * BaseFilterQuerySql.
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
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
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
 * Every setting is taken here and kept in read-only properties. Each Pair parameter is both a
 * switch and a value: when `first` is true, a condition comparing the column with `second` is
 * added, and otherwise `second` is ignored. Cell and tare values are compared in upper case on
 * both sides, so letter case does not matter. Box and pack values are compared as written, with a
 * NULL column counting as an empty string. `packByTask` works alone: any non-blank value adds a
 * pack condition. A `limit` of zero or less drops LIMIT and OFFSET, so `offset` only matters with
 * a positive limit.
 */
class SelectRowsFilterAllDataSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val cellConditionToCell: Pair<Boolean, String?>,
    private val tareConditionToTare: Pair<Boolean, String?>,
    private val packConditionToPack: Pair<Boolean, String?>,
    private val isGroupByCell: Boolean,
    private val isGroupBySn: Boolean,
    private val isGroupByUnitId: Boolean,
    private val isEmptyLogShow: Boolean,
    private val useBoxPackToBoxPack: Pair<Boolean, String?>,
    private val packByTask: String?,
    private val isUseAttributes: Boolean,
    private val attributesToGroupBy: List<DocFormAttributeNumber>?,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?,
    private val useMarking: Boolean,
    private val withKits: Boolean,
    private val limit: Int,
    private val offset: Int
): BaseFilterQuerySql() {

    /**
     * The id list is turned into its SQL fragment once, when the object is built. Every use puts
     * it straight after a document-id column with no operator in between, as in `task.doc_id
     * $docOutIDQuery`. The fragment therefore has to carry its own comparison as well as the
     * values. The same property is passed into getKitQuery, where it is used in four places.
     */
    private val docOutIDQuery: String = docOutIdList.toSqlIn()
    /**
     * Typed by the interface, so the query text below uses only members that IDocLogConst exposes.
     * The same object is handed to getMarkingArtQuery and to every DeletedReferenceIdSubQuery
     * built here. Its table therefore has to stay consistent across the log branch, the kit logs
     * and the marking branch.
     */
    private val logConst: IDocLogConst = DbDocLogConst
    /**
     * Typed by the interface like logConst. It supplies the table and column names for both task
     * branches, the kit task subquery and the marking query. Renaming a column here changes all of
     * them at once.
     */
    private val taskConst: IDocTaskConst = DbDocTaskConst
    /**
     * Task attribute table. It is joined as alias `ta` on `task_id`, and only when isUseAttributes
     * is true. That is the same switch that adds the `ta.` attribute columns, so the alias never
     * appears in the text without its join.
     */
    private val taskAttrConst = DbDocTasksAttributesConst
    /**
     * Log attribute table. It is joined as alias `la` on `log_id` under the same isUseAttributes
     * switch that adds the `la.` columns to the log branch.
     */
    private val logAttrConst = DbDocLogsAttributesConst

    /**
     * Rebuilt on every read; nothing is cached. After the nested selects, the outer WHERE is
     * pieced together. With isEmptyLogShow false, the quantity check opens the WHERE, and the
     * filter and search blocks follow with AND. With it true, the filter block opens the WHERE,
     * and the search block opens it only when the filter block is empty. For example,
     * isEmptyLogShow true, no filter text and a search value give `WHERE <search>`. ORDER BY is
     * written only for a non-empty sort block, and LIMIT/OFFSET only for a positive limit.
     */
    override val query: String
        get() {
            // Built by base-class helpers from filterItems. An empty string means the condition is
            // left out. It is written after the outer joins, so it sits at the level where the
            // outer aliases exist. One such alias is the status column named through
            // getColumnNameByFilterField for IS_DONE.
            val filterBlock = getFilterBlock(filterItems)
            // Also derived from filterItems. It is written as ORDER BY only when non-empty;
            // otherwise the statement sets no row order of its own.
            val sortingBlock = getSortingBlock(filterItems)
            // Used only when isUseAttributes is true and attributesToGroupBy is neither null nor
            // empty. Its keys follow artID and the optional cell, SN and unit keys in the middle
            // GROUP BY. As an example of that grouping, take one article with a task of 10, a
            // group selection of 4 and two logs of 3 and 2. It yields taskquant 10, selectedQty 4,
            // logquant 5 and LogRowsCount 3 (0 from the task row, 1 from the selection, 1 per
            // log). The outer count is therefore 9.
            val docFilterAttrGroupBy = DocFormAttributesGroupByClause(attributesToGroupBy)
            // Receives the alias `dae`, the lookup joined on artID in the outer query, so the
            // search condition can refer to that table's columns. A null or empty result adds no
            // search condition, which the WHERE/AND choice at the end accounts for.
            val docDetailsSearchFilterBlock = getDocDetailsSearchFilterBlock(searchFilterValue, "dae")
            // Outer-level attribute columns, read from the middle subquery aliased `t`. The source
            // and target constants are the same, so each column keeps the name the middle select
            // already gave it. They are added after the fixed outer columns only when
            // isUseAttributes is true.
            val docFilterAttrSelectPrefix1 = DocFormAttributesSelectClause(
                prefix = "t.",
                fromFieldsConst = DbDocFormAttributesConst,
                toFieldsConst = DbDocFormAttributesConst,
                isNeedFormIdFields = true,
                isNeedValueFields = true,
                isNeedValueNameFields = true
            )
            // Middle-level attribute columns. The first two positional arguments wrap each column
            // as `MAX(t.<column>)`. This is needed because the middle select is grouped, and every
            // column that is not a grouping key must be aggregated. The target constants give each
            // wrapped value its plain name back, so the outer clause above finds it under the
            // usual name.
            val docFilterAttrSelectPrefix2 = DocFormAttributesSelectClause(
                "MAX(t.",
                ")",
                DbDocFormAttributesConst,
                DbDocFormAttributesConst,
                true,
                true,
                true
            )
            // Attribute columns for both task branches, read through the `ta` join. They are
            // renamed to the common form-attribute names, so they line up by name and position
            // with the log branch and the kit branch under UNION ALL.
            val docFilterAttrSelectPrefixTasks = DocFormAttributesSelectClause(
                prefix = "ta.",
                fromFieldsConst = DbDocTasksAttributesConst,
                toFieldsConst = DbDocFormAttributesConst,
                isNeedFormIdFields = true,
                isNeedValueFields = true,
                isNeedValueNameFields = true
            )
            // The log branch equivalent, read through alias `la`. Because the target constants are
            // shared, every branch exposes identical attribute column names.
            val docFilterAttrSelectPrefixLogs = DocFormAttributesSelectClause(
                prefix = "la.",
                fromFieldsConst = DbDocLogsAttributesConst,
                toFieldsConst = DbDocFormAttributesConst,
                isNeedFormIdFields = true,
                isNeedValueFields = true,
                isNeedValueNameFields = true
            )

            // Outer SELECT over the grouped rows. `count` is logquant plus selectedQty, and the
            // status column compares it with taskquant. Task 5 and count 3 gives 0, task 0 and
            // count 2 gives 1, task 5 and count 7 gives 2, and task 5 and count 5 gives 3. If
            // either part of the sum is NULL, IFNULL turns the result into 0. artTolerance keeps
            // the row tolerance unless it is 0, then falls back to the article's own tolerance. An
            // unmatched cell falls back to the raw cell code. A missing name falls back to the
            // `dae` name, then to a fixed text chosen by comparing the id with the marking article
            // id.
            return buildString {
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
               |    a.print_template_name AS print_template_name,
               |    IFNULL(a.sn_types, '[]') AS sn_types,
               |    IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
               |    IFNULL(t.barcode, '') AS barcode,
               |    IFNULL(t.SN, '') AS SN,
               |    t.unit_id AS unit_id,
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
                """|    IFNULL(t.IsFinishedArt, 0) AS IsFinishedArt,""".appendTo(this)
                """|    COALESCE(NULLIF(t.artTolerance, 0), IFNULL(a.tolerance, 0)) AS artTolerance,
               |    t.placeQty AS placeQty,
               |    t.is_disabled AS is_disabled,
               |    t.kit_selected_items_qty AS kit_selected_items_qty,
               |    t.doc_kit_log_id AS doc_kit_log_id,
               |    t.task_is_kit AS task_is_kit,
               |    t.row_task_type AS row_task_type,
               |    null AS ${DbDocLogConst.QTY_IN_PACK}""".appendTo(this)
                "|    ,${docFilterAttrSelectPrefix1.query}".appendToIf(this, isUseAttributes)
                "|FROM (".appendTo(this)
                // With kits, the kit rows from getKitQuery come first in the middle FROM, joined
                // by UNION ALL. Their columns follow the middle select list in the same order,
                // because UNION ALL pairs columns by position. The same flag adds an is-kit equals
                // 0 check to both task branches and a DOC_KIT_LOG_ID IS NULL check to the log
                // branch. As a result, kit tasks and kit component logs are counted only through
                // the kit rows, not a second time as plain rows.
                if (withKits) {
                    """| 
                   | ${getKitQuery(docOutIDQuery)}
                   | 
                   | UNION ALL
                   | 
                   | """.appendTo(this)
                }
                """|    SELECT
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
               |        SUM(t.selectedQty) AS selectedQty,
               |        MAX(t.ChangedPrice) AS ChangedPrice,
               |        MAX(t.TaskComment) AS TaskComment,
               |        MAX(t.SN) AS SN,
               |        MAX(t.unit_id) AS unit_id,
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
                """|        MAX(t.IsFinishedArt) AS IsFinishedArt,""".appendTo(this)
                """|        MAX(IFNULL(t.artTolerance, 0)) AS artTolerance,
               |        t.placeQty AS placeQty,
               |        t.is_disabled AS is_disabled,
               |        null AS kit_selected_items_qty,
               |        t.doc_kit_log_id AS doc_kit_log_id,
               |        t.task_is_kit AS task_is_kit,
               |        t.row_task_type AS row_task_type""".appendTo(this)
                "|        ,${docFilterAttrSelectPrefix2.query}".appendToIf(this, isUseAttributes)
                "|    FROM (".appendTo(this)
                // When useMarking is set, the marking branch goes first. Three branches follow.
                // The first emits each task as a plan row (isLog 0) carrying taskquant and blanks
                // the barcode of group rows; with isGroupByUnitId set, it also drops group rows
                // entirely. The second emits the same task rows again as log-like rows (isLog 1)
                // carrying GROUP_SELECTED_QTY, only where that value is non-zero, with
                // LogRowsCount set to its sign. The third emits log rows with a non-zero quantity
                // and LogRowsCount 1, filtered through DeletedReferenceIdSubQuery.
                // packConditionToPack applies only to the second and third branches.
                if (useMarking) {
                    """
                ${
                        getMarkingArtQuery(taskConst, logConst, docOutIdList, operationType, cellConditionToCell,
                            tareConditionToTare, false to "", useBoxPackToBoxPack, isUseAttributes, true)
                    }
                
                 UNION ALL
                """.appendTo(this)
                }
                """|        SELECT
               |            task.${taskConst.ID} AS rowid,
               |            task.${taskConst.ID} AS task_row_id,
               |            null AS log_row_id,
               |            0 AS isLog,
               |            IFNULL(${taskConst.ART_ID}, '') AS artID,
               |            CASE WHEN ${taskConst.IS_GROUP_ROW} = 1 THEN NULL ELSE ${taskConst.BARCODE} END AS barcode,
               |            ${taskConst.CELL} AS cell,
               |            ${taskConst.TARE} AS tare,
               |            ${taskConst.QTY} AS taskquant,
               |            ${taskConst.REST_LIMIT} AS limitquant,
               |            0 AS logquant,
               |            0 AS selectedQty,
               |            0 AS ChangedPrice,
               |            ${taskConst.COMMENT} AS TaskComment,
               |            ${taskConst.SN} AS SN,
               |            NULLIF(${taskConst.UNIT_ID}, '') AS unit_id,
               |            NULLIF(${taskConst.UNIT_ID}, '') AS task_unit_id,
               |            ${taskConst.UNIT_QTY} AS task_unit_qty,
               |            ${taskConst.UNIT_NAME} AS task_unit_name,
               |            ${taskConst.UNIT_COEF} AS task_unit_coef,
               |            null AS log_unit_id,
               |            null AS log_unit_qty,
               |            null AS log_unit_name,
               |            null AS log_unit_coef,
               |            ${taskConst.PRICE} AS TaskPrice,
               |            0 AS LogRowsCount,""".appendTo(this)
                """|            IFNULL(${taskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,""".appendTo(this)
                """|            IFNULL(${taskConst.TOLERANCE}, 0) AS artTolerance,
               |            ${taskConst.PLACE_QTY} AS placeQty,
               |            ${taskConst.IS_DISABLED} AS is_disabled,
               |            NULL AS kit_selected_items_qty,
               |            NULL AS doc_kit_log_id,
               |            0 AS task_is_kit,
               |            0 AS row_task_type
               """.appendTo(this)
                "|            ,${docFilterAttrSelectPrefixTasks.query}".appendToIf(this, isUseAttributes)
                """|        FROM
               |            ${taskConst.TABLE} as task""".appendTo(this)
                """|        LEFT JOIN ${taskAttrConst.TABLE} AS ta
               |            ON task.${taskConst.ID} = ta.task_id""".appendToIf(this, isUseAttributes)
                """|        WHERE
               |            task.${taskConst.DOC_ID} $docOutIDQuery
               |            AND ${taskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
               |            AND ${taskConst.ART_ID} != ${Constants.MARKING_ART_ID.toSql()}""".appendTo(this)
                "|            AND ${taskConst.OPERATION_TYPE} = ${operationType?.value}"
                    .appendToIf(this, operationType != null)
                "|            AND IFNULL(${taskConst.IS_KIT}, 0) = 0".appendToIf(this, withKits)
                "|            AND IFNULL(${taskConst.IS_GROUP_ROW}, 0) != 1".appendToIf(this, isGroupByUnitId)
                "|            AND UPPER(${taskConst.CELL}) = ${cellConditionToCell.second.toSqlNotNull().uppercase()}"
                    .appendToIf(this, cellConditionToCell.first)
                "|            AND UPPER(IFNULL(${taskConst.TARE}, '')) = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}"
                    .appendToIf(this, tareConditionToTare.first)
                "|            AND IFNULL(${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"
                    .appendToIf(this, useBoxPackToBoxPack.first)
                "|            AND IFNULL(${taskConst.PACK}, '') = ${packByTask.toSqlNotNull()}"
                    .appendToIf(this, !packByTask.isNullOrBlank())
                """|        
               |        UNION ALL
               |        
               |        SELECT
               |            task.${taskConst.ID} AS rowid,
               |            task.${taskConst.ID} AS task_row_id,
               |            task.${taskConst.ID} AS log_row_id,
               |            1 AS isLog,
               |            IFNULL(${taskConst.ART_ID}, '') AS artID,
               |            ${taskConst.BARCODE} AS barcode,
               |            ${taskConst.CELL} AS cell,
               |            ${taskConst.TARE} AS tare,
               |            0 AS taskquant,
               |            0 AS limitquant,
               |            0 AS logquant,
               |            ${taskConst.GROUP_SELECTED_QTY} AS selectedQty,
               |            0 AS ChangedPrice,
               |            '' AS TaskComment,
               |            ${taskConst.SN} AS SN,
               |            NULLIF(${taskConst.UNIT_ID}, '') AS unit_id,
               |            null AS task_unit_id,
               |            null AS task_unit_qty,
               |            null AS task_unit_name,
               |            null AS task_unit_coef,
               |            ${taskConst.UNIT_ID} AS log_unit_id,
               |            ${taskConst.UNIT_QTY} AS log_unit_qty,
               |            ${taskConst.UNIT_NAME} AS log_unit_name,
               |            ${taskConst.UNIT_COEF} AS log_unit_coef,
               |            0 AS TaskPrice,
               |            CASE
               |                WHEN IFNULL(${taskConst.GROUP_SELECTED_QTY}, 0) > 0 THEN 1
               |                WHEN IFNULL(${taskConst.GROUP_SELECTED_QTY}, 0) < 0 THEN -1
               |                ELSE 0
               |            END AS LogRowsCount,""".appendTo(this)
                """|            IFNULL(${taskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,""".appendTo(this)
                """|            IFNULL(${taskConst.TOLERANCE}, 0) AS artTolerance,
               |            ${taskConst.PLACE_QTY} AS placeQty,
               |            ${taskConst.IS_DISABLED} AS is_disabled,
               |            NULL AS kit_selected_items_qty,
               |            NULL AS doc_kit_log_id,
               |            0 AS task_is_kit,
               |            0 AS row_task_type
               """.appendTo(this)
                "|            ,${docFilterAttrSelectPrefixTasks.query}".appendToIf(this, isUseAttributes)
                """|        FROM
               |            ${taskConst.TABLE} as task""".appendTo(this)
                """|        LEFT JOIN ${taskAttrConst.TABLE} AS ta
               |            ON task.${taskConst.ID} = ta.task_id""".appendToIf(this, isUseAttributes)
                """|        WHERE
               |            task.${taskConst.DOC_ID} $docOutIDQuery
               |            AND IFNULL(${taskConst.GROUP_SELECTED_QTY}, 0) != 0
               |            AND ${taskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
               |            AND ${taskConst.ART_ID} != ${Constants.MARKING_ART_ID.toSql()}""".appendTo(this)
                "|            AND ${taskConst.OPERATION_TYPE} = ${operationType?.value}"
                    .appendToIf(this, operationType != null)
                "|            AND IFNULL(${taskConst.IS_KIT}, 0) = 0".appendToIf(this, withKits)
                "|            AND UPPER(${taskConst.CELL}) = ${cellConditionToCell.second.toSqlNotNull().uppercase()}"
                    .appendToIf(this, cellConditionToCell.first)
                "|            AND UPPER(IFNULL(${taskConst.TARE}, '')) = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}"
                    .appendToIf(this, tareConditionToTare.first)
                "|            AND IFNULL(${taskConst.PACK}, '') = ${packConditionToPack.second.toSqlNotNull()}"
                    .appendToIf(this, packConditionToPack.first)
                "|            AND IFNULL(${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"
                    .appendToIf(this, useBoxPackToBoxPack.first)
                "|            AND IFNULL(${taskConst.PACK}, '') = ${packByTask.toSqlNotNull()}"
                    .appendToIf(this, !packByTask.isNullOrBlank())
                """|        
               |        UNION ALL
               |        
               |        SELECT
               |            log.${logConst.ID} AS rowid,
               |            null AS task_row_id,
               |            log.${logConst.ID} AS log_row_id,
               |            1 AS isLog,
               |            IFNULL(${logConst.ART_ID}, '') AS artID,
               |            ${logConst.BARCODE} AS barcode,
               |            ${logConst.CELL} AS cell,
               |            ${logConst.TARE} AS tare,
               |            0 AS taskquant,
               |            null AS limitquant,
               |            ${logConst.QTY} AS logquant,
               |            0 AS selectedQty,
               |            ${logConst.CHANGED_PRICE} AS ChangedPrice,
               |            '' AS TaskComment,
               |            ${logConst.SN} AS SN,
               |            NULLIF(${logConst.UNIT_ID}, '') AS unit_id,
               |            null AS task_unit_id,
               |            null AS task_unit_qty,
               |            null AS task_unit_name,
               |            null AS task_unit_coef,
               |            ${logConst.UNIT_ID} AS log_unit_id,
               |            ${logConst.UNIT_QTY} AS log_unit_qty,
               |            ${logConst.UNIT_NAME} AS log_unit_name,
               |            ${logConst.UNIT_COEF} AS log_unit_coef,
               |            0 AS TaskPrice,
               |            1 AS LogRowsCount,""".appendTo(this)
                """|            0 AS IsFinishedArt,""".appendTo(this)
                """|            0 AS artTolerance,
               |            NULL AS placeQty,
               |            0 AS is_disabled,
               |            NULL AS kit_selected_items_qty,
               |            ${logConst.DOC_KIT_LOG_ID} AS doc_kit_log_id,
               |            0 AS task_is_kit,
               |            0 AS row_task_type
               """.appendTo(this)
                "|            ,${docFilterAttrSelectPrefixLogs.query}".appendToIf(this, isUseAttributes)
                """|        FROM
               |            ${logConst.TABLE} as log""".appendTo(this)
                """|        LEFT JOIN ${logAttrConst.TABLE} AS la
               |            ON log.${logConst.ID} = la.log_id""".appendToIf(this, isUseAttributes)
                """|        WHERE
               |            log.${logConst.DOC_ID} $docOutIDQuery
               |            AND ${logConst.QTY} <> 0
               |            AND ${logConst.OPERATION_TYPE} = ${operationType.value}
               |            AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false, "log.").query}""".appendTo(this)
                "|            AND ${logConst.DOC_KIT_LOG_ID} IS NULL".appendToIf(this, withKits)
                "|            AND IFNULL(UPPER(${logConst.CELL}), '') = ${cellConditionToCell.second.toSqlNotNull().uppercase()}"
                    .appendToIf(this, cellConditionToCell.first)
                "|            AND IFNULL(UPPER(${logConst.TARE}), '') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}"
                    .appendToIf(this, tareConditionToTare.first)
                "|            AND IFNULL(${logConst.PACK}, '') = ${packConditionToPack.second.toSqlNotNull()}"
                    .appendToIf(this, packConditionToPack.first)
                "|            AND IFNULL(${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"
                    .appendToIf(this, useBoxPackToBoxPack.first)
                "|            AND IFNULL(${logConst.PACK}, '') = ${packByTask.toSqlNotNull()}"
                    .appendToIf(this, !packByTask.isNullOrBlank())
                """|    ) AS t
               |    GROUP BY
               |        artID""".appendTo(this)
                "|        , t.cell".appendToIf(this, isGroupByCell)
                "|        , t.SN".appendToIf(this, isGroupBySn)
                "|        , t.unit_id".appendToIf(this, isGroupByUnitId)
                "|        , ${docFilterAttrGroupBy.query}"
                    .appendToIf(this, isUseAttributes && !attributesToGroupBy.isNullOrEmpty())
                """|) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.cell = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artID = a.id
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.artID = dae.art_id """.appendTo(this)
                """|WHERE
               |    (IFNULL(t.taskquant, 0) > 0 OR t.logquant > 0 OR t.selectedQty > 0 OR t.kit_selected_items_qty > 0)"""
                    .appendToIf(this, !isEmptyLogShow)
                "|    ${if (isEmptyLogShow) "WHERE" else "AND"} $filterBlock".appendToIf(this, filterBlock.isNotEmpty())
                "|    ${if (isEmptyLogShow && filterBlock.isEmpty()) "WHERE" else "AND"} $docDetailsSearchFilterBlock"
                    .appendToIf(this, !docDetailsSearchFilterBlock.isNullOrEmpty())
                "| ORDER BY $sortingBlock".appendToIf(this, sortingBlock.isNotEmpty())
                "| LIMIT $limit OFFSET $offset".appendToIf(this, limit > 0)
            }
        }

    // Kit tasks and kit logs, one row per kit article
    private fun getKitQuery(docOutIDQuery: String): String {
        // The kit query has three layers. The innermost UNION ALL has two parts. The first is kit
        // tasks summed per article. The second is articles found only in kit logs; its NOT IN
        // check drops articles that already have a kit task, so no article comes from both parts.
        // The middle layer joins the kit log headers, the composition `ak` by parent_art_id and
        // the component logs, grouped per kit and component. kit_by_item_selected is a component's
        // logged quantity divided by the quantity one kit needs, or 0 when nothing matches. The
        // outer layer keeps one row per kit, with the MIN of that ratio as logquant. For a kit of
        // 2 A and 1 B with 6 A and 2 B logged, the ratios are 3 and 2, giving logquant 2 and
        // kit_selected_items_qty 6.
        return buildString {
            """|    SELECT
               |        t.${taskConst.ART_ID} AS artID,
               |        t.task_row_id,
               |        NULL AS log_row_id,
               |        0 AS rowid,
               |        0 AS isLog,
               |        IFNULL(t.${taskConst.BARCODE}, '') AS barcode,
               |        MAX(t.${taskConst.CELL}) AS cell,
               |        MAX(t.${taskConst.TARE}) AS tare,
               |        MAX(t.task_qty) AS taskquant,
               |        MAX(t.${taskConst.REST_LIMIT}) AS limitquant,
               |        MIN(t.kit_by_item_selected) AS logquant,
               |        MAX(t.group_selected_qty) AS selectedQty,
               |        NULL AS ChangedPrice,
               |        MAX(t.${taskConst.COMMENT}) AS TaskComment,
               |        MAX(t.${taskConst.SN}) AS SN,
               |        MAX(t.unit_id) AS unit_id,
               |        MAX(t.task_unit_id) AS task_unit_id,
               |        SUM(t.task_unit_qty) AS task_unit_qty,
               |        MAX(t.task_unit_name) AS task_unit_name,
               |        MAX(t.task_unit_coef) AS task_unit_coef,
               |        NULL AS log_unit_id,
               |        NULL AS log_unit_qty,
               |        NULL AS log_unit_name,
               |        NULL AS log_unit_coef,
               |        MAX(t.${taskConst.PRICE}) AS TaskPrice,
               |        0 AS LogRowsCount,
               |        MAX(t.${taskConst.IS_FINISHED_ART}) AS IsFinishedArt,
               |        IFNULL(t.${taskConst.TOLERANCE}, 0) AS artTolerance,
               |        t.${taskConst.PLACE_QTY} AS placeQty,
               |        t.${taskConst.IS_DISABLED} AS is_disabled,
               |        MAX(t.sum_of_logs) AS kit_selected_items_qty,
               |        NULL AS doc_kit_log_id,
               |        1 AS task_is_kit,
               |        1 AS row_task_type
            """.appendTo(this)
            // Kit rows get attribute columns only under the same isUseAttributes flag that adds
            // `MAX(t.…)` attribute columns to the middle select. Every UNION ALL branch feeding
            // that select must have the same number of columns, so skipping this block while
            // attributes are on would break the union.
            if (isUseAttributes) {
                // Unlike the other clauses, this one has no prefix and sets nullAsValue, because
                // the kit query joins no attribute table that could supply values. The columns
                // still take the common form-attribute names from toFieldsConst, so they line up
                // with the task, log and marking branches.
                val docFilterAttrSelectKit = DocFormAttributesSelectClause(
                    fromFieldsConst = DbDocLogsAttributesConst,
                    toFieldsConst = DbDocFormAttributesConst,
                    isNeedFormIdFields = true,
                    isNeedValueFields = true,
                    isNeedValueNameFields = true,
                    nullAsValue = true
                )
                "|        ,${docFilterAttrSelectKit.query}".appendTo(this)
            }
            """|    FROM (
               |           SELECT 
               |                task.${taskConst.ART_ID} AS ${taskConst.ART_ID}, 
               |                task.row_id AS task_row_id, 
               |                task.${taskConst.BARCODE} AS ${taskConst.BARCODE}, 
               |                task.${taskConst.CELL} AS ${taskConst.CELL}, 
               |                task.${taskConst.TARE} AS ${taskConst.TARE}, 
               |                task.task_qty AS task_qty, 
               |                task.${taskConst.REST_LIMIT} AS ${taskConst.REST_LIMIT}, 
               |                task.${taskConst.COMMENT} AS ${taskConst.COMMENT}, 
               |                task.${taskConst.SN} AS ${taskConst.SN}, 
               |                task.task_unit_id AS unit_id,
               |                task.task_unit_id AS task_unit_id,
               |                task.task_unit_qty AS task_unit_qty,
               |                task.task_unit_name AS task_unit_name,
               |                task.task_unit_coef AS task_unit_coef,
               |                NULL AS log_unit_id,
               |                NULL AS log_unit_qty,
               |                NULL AS log_unit_name,
               |                NULL AS log_unit_coef,
               |                task.${taskConst.PRICE} AS ${taskConst.PRICE},
               |                task.group_selected_qty AS group_selected_qty,
               |                0 AS log_rows_count,
               |                task.${taskConst.IS_FINISHED_ART} AS ${taskConst.IS_FINISHED_ART},
               |                IFNULL(task.${taskConst.TOLERANCE}, 0) AS ${taskConst.TOLERANCE},
               |                task.${taskConst.PLACE_QTY} AS ${taskConst.PLACE_QTY},
               |                task.${taskConst.IS_DISABLED} AS ${taskConst.IS_DISABLED},
               |                SUM(logs.${logConst.QTY})  AS sum_of_logs,
               |                IFNULL(SUM(logs.${logConst.QTY}) / ak.qty, 0)  AS kit_by_item_selected
               |           FROM ( 
               |                SELECT ${taskConst.ART_ID} AS art_id, 
               |                    ${taskConst.DOC_ID} AS doc_id, 
               |                    ${taskConst.ID} AS row_id, 
               |                    ${taskConst.BARCODE} AS barcode, 
               |                    ${taskConst.CELL} AS cell, 
               |                    ${taskConst.TARE} AS tare, 
               |                    SUM(${taskConst.QTY}) AS task_qty, 
               |                    ${taskConst.REST_LIMIT} AS rest_limit, 
               |                    ${taskConst.COMMENT} AS comment, 
               |                    ${taskConst.SN} AS sn, 
               |                    ${taskConst.UNIT_ID} AS unit_id,
               |                    ${taskConst.UNIT_ID} AS task_unit_id,
               |                    NULL AS task_unit_qty,
               |                    NULL AS task_unit_name,
               |                    NULL AS task_unit_coef,
               |                    NULL AS log_unit_id,
               |                    NULL AS log_unit_qty,
               |                    NULL AS log_unit_name,
               |                    NULL AS log_unit_coef,
               |                    ${taskConst.PRICE} AS price,
               |                    SUM(${taskConst.GROUP_SELECTED_QTY}) AS group_selected_qty,
               |                    0 AS log_rows_count,
               |                    ${taskConst.IS_FINISHED_ART} AS is_finished_art,
               |                    ${taskConst.TOLERANCE} AS tolerance,
               |                    ${taskConst.PLACE_QTY} AS place_qty,
               |                    ${taskConst.IS_DISABLED} AS is_disabled
               |                FROM ${taskConst.TABLE}
               |                WHERE ${taskConst.DOC_ID} $docOutIDQuery 
               |                    AND ${taskConst.IS_KIT} = 1 
               |                    AND ${taskConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)
            "|                    AND UPPER(${taskConst.CELL}) = ${cellConditionToCell.second.toSqlNotNull().uppercase()}"
                .appendToIf(this, cellConditionToCell.first)
            "|                    AND UPPER(IFNULL(${taskConst.TARE}, '')) = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}"
                .appendToIf(this, tareConditionToTare.first)
            "|                    AND IFNULL(${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"
                .appendToIf(this, useBoxPackToBoxPack.first)
            "|                    AND IFNULL(${taskConst.PACK}, '') = ${packByTask.toSqlNotNull()}"
                .appendToIf(this, !packByTask.isNullOrBlank())
            """|                GROUP BY ${taskConst.ART_ID}
               |   
               |                UNION ALL
               |   
               |                SELECT kl.${DbDocKitLogsConst.ART_ID} AS art_id, 
               |                    l.${logConst.DOC_ID} AS doc_id, 
               |                    0 AS row_id, 
               |                    l.${logConst.BARCODE} AS barcode, 
               |                    l.${logConst.CELL} AS cell, 
               |                    l.${logConst.TARE} AS tare, 
               |                    0 AS task_qty, 
               |                    NULL AS rest_limit, 
               |                    NULL AS comment, 
               |                    l.${logConst.SN} AS sn, 
               |                    NULL AS unit_id,
               |                    NULL AS task_unit_id,
               |                    NULL AS task_unit_qty,
               |                    NULL AS task_unit_name,
               |                    NULL AS task_unit_coef,
               |                    NULL AS log_unit_id,
               |                    NULL AS log_unit_qty,
               |                    NULL AS log_unit_name,
               |                    NULL AS log_unit_coef,
               |                    NULL AS price,
               |                    0 AS group_selected_qty,
               |                    0 AS log_rows_count,
               |                    0 AS is_finished_art,
               |                    0 AS tolerance,
               |                    NULL AS place_qty,
               |                    0 AS is_disabled
               |                FROM ${logConst.TABLE} as l
               |                
               |                LEFT JOIN ${DbDocKitLogsConst.TABLE} AS kl
               |                    ON kl.${DbDocKitLogsConst.ID} = l.${logConst.DOC_KIT_LOG_ID}
               |                
               |                WHERE l.${logConst.DOC_ID} $docOutIDQuery 
               |                    AND l.${logConst.OPERATION_TYPE} = ${operationType.value}
               |                    AND l.${logConst.DOC_KIT_LOG_ID} IS NOT NULL
               |                    AND kl.${DbDocKitLogsConst.ART_ID} NOT IN (
               |                          SELECT ${taskConst.ART_ID} 
               |                          FROM ${taskConst.TABLE} 
               |                          WHERE ${taskConst.DOC_ID} $docOutIDQuery   
               |                            AND ${taskConst.OPERATION_TYPE} = ${operationType.value} 
               |                            AND ${taskConst.IS_KIT} = 1
               |                       )""".appendTo(this)
            "|                    AND UPPER(l.${logConst.CELL}) = ${cellConditionToCell.second.toSqlNotNull().uppercase()}"
                .appendToIf(this, cellConditionToCell.first)
            "|                    AND UPPER(IFNULL(l.${logConst.TARE}, '')) = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}"
                .appendToIf(this, tareConditionToTare.first)
            "|                    AND IFNULL(l.${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"
                .appendToIf(this, useBoxPackToBoxPack.first)
            "|                    AND IFNULL(l.${logConst.PACK}, '') = ${packByTask.toSqlNotNull()}"
                .appendToIf(this, !packByTask.isNullOrBlank())
            "|                    AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false, "kl.").query}"
                .appendTo(this)
            """|                GROUP BY kl.${DbDocKitLogsConst.ART_ID}  
               |            ) AS task     
               |                  
               |            LEFT JOIN ${DbDocKitLogsConst.TABLE} AS kl
               |                ON kl.${DbDocKitLogsConst.ART_ID} = task.${taskConst.ART_ID}
               |                    AND kl.${DbDocKitLogsConst.DOC_ID} $docOutIDQuery
               |                    AND kl.${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value}
               |                  
               |            LEFT JOIN ${DbArtKitConst.TABLE} AS ak
               |                ON ak.parent_art_id = kl.${DbDocKitLogsConst.ART_ID}
               |
               |            LEFT JOIN ${logConst.TABLE} AS logs
               |                ON logs.${logConst.OPERATION_TYPE} = ${operationType.value.toSql()}
               |                    AND logs.${logConst.DOC_KIT_LOG_ID} = kl.${DbDocKitLogsConst.ID}
               |                    AND logs.${logConst.ART_ID} = ak.art_id""".appendTo(this)
            "|                    AND logs.${logConst.CELL} = task.${taskConst.CELL}"
                .appendToIf(this, cellConditionToCell.first)
            "|                    AND logs.${logConst.TARE} = task.${taskConst.TARE}"
                .appendToIf(this, tareConditionToTare.first)
            "|                    AND IFNULL(logs.${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"
                .appendToIf(this, useBoxPackToBoxPack.first)
            "|                    AND IFNULL(logs.${logConst.PACK}, '') = ${packByTask.toSqlNotNull()}"
                .appendToIf(this, !packByTask.isNullOrBlank())
            "|                    AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false, "logs.").query}"
                .appendTo(this)
            """|            GROUP BY task.${taskConst.ART_ID}, ak.art_id
               | ) as t
               | GROUP BY t.${taskConst.ART_ID} """.appendTo(this)
        }
    }
}

/*
 * Builds one SQL query string that lists the components of a single kit article whose logged
 * quantity is still below the quantity the tasks require. The innermost UNION ALL joins two
 * sources. Task rows come from the kit's component list joined to the kit tasks summed per
 * article. Log rows come from kit log headers joined to their log lines. A middle SELECT groups
 * that union by component article and sums task and log quantities; the outer SELECT attaches
 * cell, article and excise article data, keeps only short rows, then applies the inherited filter,
 * search, sort and paging blocks.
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
 * Selects kit component rows whose logged quantity is still below the task quantity.
 */
class SelectRowsInKitFilterLostSelectSql(
    private val docOutIdList: List<String>,
    private val kitArtId: String,
    private val isMarking: Boolean,
    private val kitBarcodeFull: String?,
    private val operationType: OperationType,
    private val cellConditionToCell: Pair<Boolean, String>,
    private val tareConditionToTare: Pair<Boolean, String>,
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
    private val offset: Int,
) : BaseFilterQuerySql() {

    /**
     * Built once at construction from the document id list. It is placed right after a document id
     * column in both the task subquery and the kit log WHERE, so it must yield the IN tail of that
     * condition, and the same set of documents bounds both union branches.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * Every log column in the union's second branch is named through this reference. The same
     * constant set is handed to the deleted-reference subquery, so that filter and the joined
     * columns refer to one log table.
     */
    private val logConst: IDocLogConst = DbDocLogConst
    /**
     * Supplies the task table and column names. The task subquery groups by its ART_ID, and the
     * component branch also reads ak's article column through this same ART_ID name.
     */
    private val taskConst: IDocTaskConst = DbDocTaskConst
    /**
     * Used only for the table name of the task attribute join aliased ta, which is emitted only
     * when isUseAttributes is true.
     */
    private val taskAttrConst = DbDocTasksAttributesConst
    /**
     * Used only for the table name of the log attribute join aliased la, emitted under the same
     * isUseAttributes flag as the task attribute join.
     */
    private val logAttrConst = DbDocLogsAttributesConst

    /**
     * The getter rebuilds the text on every read from the constructor values. Fragments are
     * appended in clause order, and each optional fragment carries its own leading AND or comma,
     * so skipping one still leaves valid SQL. Cell, tare and box/pack conditions are added to both
     * union branches under the same flags, so tasks and logs are narrowed to the same place; cell
     * and tare compare upper-cased on both sides.
     */
    override val query: String get() {
        // Inherited helper whose result is appended after the shortfall condition with AND, and
        // only when non-empty. It therefore has to be a complete boolean expression over the outer
        // query's aliases.
        val filterBlock = getFilterBlock(filterItems)
        // Inherited helper whose result goes after ORDER BY only when non-empty. Without it the
        // database chooses the row order, so LIMIT/OFFSET pages are not guaranteed to be stable
        // between calls.
        val sortingBlock = getSortingBlock(filterItems)
        // Extra GROUP BY terms for the middle select, appended after artID only when attributes
        // are in use and attributesToGroupBy is non-null and non-empty. With attributes on but no
        // list, rows still group by article alone.
        val docDetailsAttributesGroupClause = DocFormAttributesGroupByClause(attributesToGroupBy)
        // Search condition built against the excise article table, which the outer query joins as
        // dae; the alias passed here must match that join. A null or empty result adds nothing to
        // the WHERE.
        val docDetailsSearchFilterBlock =
            getDocDetailsSearchFilterBlock(searchFilterValue, "dae")
        // Attribute columns for the middle and outer selects, read with prefix t. Both levels name
        // their source t, so one clause serves both. Because the from and to constants are the
        // same, the names pass through unchanged from the union.
        val headerAttributes = DocFormAttributesSelectClause(
            prefix = "t.",
            fromFieldsConst = DbDocFormAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedValueFields = true,
            isNeedValueNameFields = true,
            isNeedFormIdFields = true
        )
        // Attribute columns for the task branch of the union, read from the ta join and renamed to
        // the shared form attribute names. This lets the middle select read them as t. alongside
        // the log branch's values.
        val taskAttributes = DocFormAttributesSelectClause(
            prefix = "ta.",
            fromFieldsConst = DbDocTasksAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedValueFields = true,
            isNeedValueNameFields = true,
            isNeedFormIdFields = true
        )
        // Log branch counterpart of taskAttributes, read from la. UNION ALL matches columns by
        // position, so this clause and the task clause must emit the same columns in the same
        // order. Both are appended under the same isUseAttributes flag.
        val logAttributes = DocFormAttributesSelectClause(
            prefix = "la.",
            fromFieldsConst = DbDocLogsAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedValueFields = true,
            isNeedValueNameFields = true,
            isNeedFormIdFields = true
        )
        // Worked example: a component with ak.qty 2 in a kit whose tasks sum to qty 3 and
        // group-selected qty 1 gets taskquant 6 and group_selected_qty 2. Log lines totalling 3
        // give logquant 3 + 2 = 5, and since 5 < 6 the row is returned; once logs reach 4 it is
        // dropped. Name falls back from the article, to the excise name, to a fixed text.
        // artTolerance takes the row value unless it is 0, then the article's. LIMIT/OFFSET are
        // added only when limit is positive, so limit 0 returns every row and ignores offset.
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
               |    IFNULL(t.logquant, 0) AS count,
               |    IFNULL(t.taskquant, 0) AS Task,
               |    CASE WHEN IFNULL(t.logquant, 0) < IFNULL(t.taskquant, 0) THEN 0
               |         WHEN IFNULL(t.logquant, 0) > IFNULL(t.taskquant, 0) AND IFNULL(t.taskquant, 0) = 0 THEN 1
               |         WHEN IFNULL(t.logquant, 0) > IFNULL(t.taskquant, 0) AND IFNULL(t.taskquant, 0) > 0 THEN 2
               |         WHEN IFNULL(t.logquant, 0) = IFNULL(t.taskquant, 0) THEN 3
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
               |    NULL AS placeQty,
               |    t.is_disabled AS is_disabled,
               |    t.doc_kit_log_id AS doc_kit_log_id,
               |    t.task_is_kit AS task_is_kit,
               |    t.row_task_type AS row_task_type,
               |    null AS ${DbDocLogConst.QTY_IN_PACK}""".appendTo(this)
            """|    ,${headerAttributes.query}""".appendToIf(this, isUseAttributes)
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
               |        SUM(t.logquant) + SUM(t.group_selected_qty) AS logquant,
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
            """|        MAX(t.IsFinishedArt) AS IsFinishedArt,""".appendTo(this)
            """|        IFNULL(t.artTolerance, 0) AS artTolerance,
               |        NULL AS placeQty,
               |        t.is_disabled AS is_disabled,
               |        t.doc_kit_log_id AS doc_kit_log_id,
               |        t.task_is_kit AS task_is_kit,
               |        t.row_task_type AS row_task_type
               """.appendTo(this)
            """|        ,${headerAttributes.query}""".appendToIf(this, isUseAttributes)
            """|    FROM (""".appendTo(this)
            """|        SELECT
               |            task.${taskConst.ID} AS rowid,
               |            task.${taskConst.ID} AS task_row_id,
               |            NULL AS log_row_id,
               |            0 AS isLog,
               |            ak.${taskConst.ART_ID} AS artID,
               |            NULL AS barcode,
               |            task.${taskConst.CELL} AS cell,
               |            task.${taskConst.TARE} AS tare, """.appendTo(this)
            // Marking mode counts one marked kit. Each component needs exactly its per-kit ak.qty,
            // whatever the task quantity, and the log side is limited to kit logs with
            // kitBarcodeFull. Otherwise the summed kit task qty is multiplied by ak.qty. With no
            // matching task the fallback is ak.qty times qtyIfTaskNull, or plain ak.qty when that
            // is null. Example: ak.qty 2 with task qty 3 gives 6; no task with qtyIfTaskNull 4
            // gives 8.
            if (isMarking) {
                """|            ak.qty AS taskquant, """.appendTo(this)
            } else {
                """|           CASE WHEN
               |               task.${taskConst.QTY} IS NULL THEN ak.qty ${qtyIfTaskNull?.let { " * $it" } ?: ""}
               |               ELSE task.${taskConst.QTY} * ak.qty
               |           END AS taskquant,""".appendTo(this)
            }
            """|            ${taskConst.REST_LIMIT} AS limitquant,
               |            0 AS logquant, """.appendTo(this)
            // Group-selected quantity is scaled per component like the task quantity. The middle
            // select later adds it to logquant, so it counts as already done; marking mode adds
            // none. Example: a kit group-selected quantity of 1 with ak.qty 3 adds 3. A missing
            // task or a null value yields 0, which keeps the SUM from returning NULL and nulling
            // logquant.
            if (isMarking) {
                """|            0 AS group_selected_qty, """.appendTo(this)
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
            """|            ,${taskAttributes.query}""".appendToIf(this, isUseAttributes)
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
            """|                AND UPPER(${taskConst.CELL}) = ${cellConditionToCell.second.toSqlNotNull().uppercase()}"""
                .appendToIf(this, cellConditionToCell.first)
            """|                AND UPPER(IFNULL(${taskConst.TARE}, '')) = ${
                tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)
            }"""
                .appendToIf(this, tareConditionToTare.first)
            """|                AND IFNULL(${taskConst.PACK}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"""
                .appendToIf(this, useBoxPackToBoxPack.first)
            """|                AND IFNULL(${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"""
                .appendToIf(this, useBoxPackToBoxPack.first)
            """|            GROUP BY ${taskConst.ART_ID}
               |        ) as task
               |            ON ak.parent_art_id = task.${taskConst.ART_ID} """.appendTo(this)
            """|        
               |        LEFT JOIN ${taskAttrConst.TABLE} AS ta
               |            ON task.${taskConst.ID} = ta.task_id""".appendToIf(this, isUseAttributes)
            """|        
               |        WHERE
               |            ak.parent_art_id = ${kitArtId.toSql()} """.appendTo(this)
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
               |            1 AS LogRowsCount,""".appendTo(this)
            """|            0 AS IsFinishedArt,""".appendTo(this)
            """|            0 AS artTolerance,
               |            NULL AS placeQty,
               |            0 AS is_disabled,
               |            NULL AS kit_selected_items_qty,
               |            l.${logConst.DOC_KIT_LOG_ID} AS doc_kit_log_id,
               |            0 AS task_is_kit,
               |            0 AS row_task_type """.appendTo(this)
            """|            ,${logAttributes.query}""".appendToIf(this, isUseAttributes)
            """|        FROM
               |             ${DbDocKitLogsConst.TABLE} AS kl
               |            
               |        LEFT JOIN ${logConst.TABLE} as l
               |            ON  l.${logConst.DOC_KIT_LOG_ID} = kl.${DbDocKitLogsConst.ID}
               |                AND l.${logConst.OPERATION_TYPE} = kl.${DbDocKitLogsConst.OPERATION_TYPE} 
                                AND l.${logConst.QTY} <> 0
               |                AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false, "l.").query} """
                .appendTo(this)
            """|                AND IFNULL(UPPER(l.${logConst.CELL}), '') = ${cellConditionToCell.second.toSqlNotNull().uppercase()}"""
                .appendToIf(this, cellConditionToCell.first)
            """|                AND IFNULL(UPPER(l.${logConst.TARE}), '') = ${
                tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)
            }"""
                .appendToIf(this, tareConditionToTare.first)
            """|                AND IFNULL(l.${logConst.PACK}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"""
                .appendToIf(this, useBoxPackToBoxPack.first)
            """|                AND IFNULL(l.${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"""
                .appendToIf(this, useBoxPackToBoxPack.first)
            """|        
               |        LEFT JOIN ${logAttrConst.TABLE} AS la
               |            ON l.${logConst.ID} = la.log_id""".appendToIf(this, isUseAttributes)
            """|        
                        WHERE
               |            kl.${logConst.DOC_ID} $docOutIDQuery
               |            AND kl.${logConst.OPERATION_TYPE} = ${operationType.value}
               |            AND kl.${DbDocKitLogsConst.ART_ID} = ${kitArtId.toSql()} """
                .appendTo(this)
            """|            AND kl.${DbDocKitLogsConst.BARCODE_FULL} = ${kitBarcodeFull.toSql()}"""
                .appendToIf(this, isMarking)
            """|    ) AS t
               |    GROUP BY
               |        artID""".appendTo(this)
            """|        , ${docDetailsAttributesGroupClause.query}"""
                .appendToIf(this, isUseAttributes && !attributesToGroupBy.isNullOrEmpty())
            """|) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.cell = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artID = a.id
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.artID = dae.art_id 
               |WHERE t.logquant < t.taskquant""".appendTo(this)
            """|    AND $filterBlock""".appendToIf(this, filterBlock.isNotEmpty())
            """|    AND $docDetailsSearchFilterBlock"""
                .appendToIf(this, !docDetailsSearchFilterBlock.isNullOrEmpty())
            """|ORDER BY $sortingBlock""".appendToIf(this, sortingBlock.isNotEmpty())
            """|LIMIT $limit OFFSET $offset""".appendToIf(this, limit > 0)
        }
    }
}

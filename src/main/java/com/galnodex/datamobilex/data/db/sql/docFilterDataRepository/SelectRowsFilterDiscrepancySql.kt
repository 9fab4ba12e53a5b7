/*
 * Builds one SQL SELECT that lists the document rows whose collected quantity falls outside the
 * task quantity, after widening by a tolerance. The query has three layers. Its innermost union
 * puts task rows (isLog 0) and log rows (isLog 1) of the given documents into one column layout. A
 * middle level groups that union by article and optional keys. The outer level joins cell, article
 * and EGAIS article data, keeps only discrepant rows, and applies the caller's filter, search,
 * sort and paging. Optional kit and marking sub-selects are joined in with UNION ALL. Each of them
 * must yield the same columns in the same order as the branch it joins.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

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
 * Each Pair<Boolean, String?> argument is a switch plus a value: when first is false the matching
 * filter is not added, and second is the value it compares to. packConditionToPack only filters
 * log rows of the main query; packByTask filters tasks and logs alike when it is not blank. The
 * three isGroupBy flags add keys to the middle GROUP BY. limit and offset page the final result,
 * and a limit of 0 or less turns paging off.
 */
internal class SelectRowsFilterDiscrepancySql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val cellConditionToCell: Pair<Boolean, String?>,
    private val tareConditionToTare: Pair<Boolean, String?>,
    private val packConditionToPack: Pair<Boolean, String?>,
    private val isGroupByCell: Boolean,
    private val isGroupBySn: Boolean,
    private val isGroupByUnitId: Boolean,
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
) : BaseFilterQuerySql() {

    /**
     * The table and column names of the whole query come from these four constant holders.
     * Changing one retargets every branch that uses it, so the task and log branches must keep
     * resolving to the same column layout.
     */
    private val taskConst: IDocTaskConst = DbDocTaskConst
    /**
     * Log rows hold the collected quantities. Their QTY feeds logquant, which is summed into the
     * outer count that is checked against the task quantity.
     */
    private val logConst: IDocLogConst = DbDocLogConst
    /**
     * This holder gives the source column names for task attributes. taskAttrClause renames them
     * to the shared DbDocFormAttributesConst names, so the task branch and the log branch expose
     * the same attribute columns.
     */
    private val taskAttrConst: DbDocTasksAttributesConst = DbDocTasksAttributesConst
    /**
     * This holder gives the source column names for log attributes. logAttrClause and the kit
     * query both read them and map them to the shared attribute names.
     */
    private val logAttrConst: DbDocLogsAttributesConst = DbDocLogsAttributesConst

    /**
     * The property is a getter, so the SQL is rebuilt on every read from the current constructor
     * values. The text is built from the inside out as one string. First comes the outer select
     * list. Then come, in order, the optional kit union, the grouped middle select and the inner
     * task/log union. Last come the outer joins, the discrepancy WHERE, the filters, ORDER BY and
     * LIMIT. Fragments must be appended in this order because SQL clause order is fixed.
     */
    override val query: String
        get() = with(StringExtensions) {
            // This fragment is placed right after a document-id column in every WHERE and ON
            // clause, for example after task.<DOC_ID>, log.<DOC_ID> and kl.<DOC_ID>. It must
            // therefore form the tail of a complete predicate. It is built once and reused so all
            // branches restrict to the same set of documents.
            val docOutIDQuery = docOutIdList.toSqlIn()
            // This clause is appended to the middle GROUP BY only when attributes are used and
            // attributesToGroupBy is neither null nor empty. In that case rows with different
            // values of those attributes stay separate instead of being summed together.
            val groupByAttributesClause = DocFormAttributesGroupByClause(attributesToGroupBy)
            // Fragments are appended to this builder strictly in output order. The conditional
            // appends add a fragment only when their flag holds, which is how optional joins and
            // filters drop out of the text.
            val sb = StringBuilder()
            // The filter block is added to the outermost WHERE only when it is not empty. It
            // therefore narrows rows after the discrepancy check, not the raw task or log rows.
            val filterBlock = getFilterBlock(filterItems)
            // The sort block comes from the same filter items. When it is empty the ORDER BY
            // clause is left out entirely, and the row order is whatever the database returns.
            val sortingBlock = getSortingBlock(filterItems)
            // The search block is built against the alias "dae", so the outer LEFT JOIN that uses
            // that alias must be kept. A null or empty result adds no condition.
            val searchBlockToDiscrepancy =
                getDocDetailsSearchFilterBlock(searchFilterValue, "dae")
            // This clause is used with the "t." prefix at both the outer and the middle level.
            // There it reads attribute columns that the inner clauses have already renamed to the
            // DbDocFormAttributesConst names, which is why from and to are the same holder here.
            val selectAttributesClause = DocFormAttributesSelectClause(
                prefix = "t.",
                fromFieldsConst = DbDocFormAttributesConst,
                toFieldsConst = DbDocFormAttributesConst,
                isNeedValueFields = true,
                isNeedValueNameFields = true,
                isNeedFormIdFields = true
            )
            // This clause reads task attributes through the "ta." alias, which the task branch
            // joins only when isUseAttributes is true. It exposes them under the shared names so
            // the task SELECT lines up with the log SELECT in the UNION ALL.
            val taskAttrClause = DocFormAttributesSelectClause(
                prefix = "ta.",
                fromFieldsConst = taskAttrConst,
                toFieldsConst = DbDocFormAttributesConst,
                isNeedValueFields = true,
                isNeedValueNameFields = true,
                isNeedFormIdFields = true
            )
            // This is the log counterpart of taskAttrClause. It reads through the "la." alias
            // joined in the log branch and maps to the same shared names. That keeps the column
            // counts and names of the two union branches equal.
            val logAttrClause = DocFormAttributesSelectClause(
                prefix = "la.",
                fromFieldsConst = logAttrConst,
                toFieldsConst = DbDocFormAttributesConst,
                isNeedValueFields = true,
                isNeedValueNameFields = true,
                isNeedFormIdFields = true
            )
            """|SELECT
               |    IFNULL(t.artID, '') AS artID,
               |    IFNULL(t.isLog, 1) AS isLog,
               |    COALESCE(
               |        a.name,
               |        dae.art_name,
               |        CASE
               |            WHEN t.artID = ${Constants.MARKING_ART_ID.toSql()} THEN ${"Не сопоставлено КМ".toSql()}
               |            ELSE ${"Неизвестный товар".toSql()}
               |        END
               |    ) AS name,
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
               |    IFNULL(a.mark_type, 0) AS MarkType,
               |    a.type AS art_type,
               |    a.print_template_name AS print_template_name,
               |    IFNULL(a.measure_type, 0) AS MeasureType,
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
               |    IFNULL(t.logquant, 0) + IFNULL(t.selectedQty, 0) AS count,
               |    IFNULL(t.taskquant, 0) AS Task,
               |    t.limitquant AS tasklimit,
               |    a.rest AS art_rest,
               |    COALESCE(c.name, t.cell, '') AS CellName,
               |    COALESCE(c.barcode, t.cell, '') AS CellBarcode,
               |    IFNULL(t.ChangedPrice, 0) AS ChangedPrice,
               |    IFNULL(t.rowid, 0) AS rowID,
               |    IFNULL(t.TaskPrice, 0) AS TaskPrice,""".appendTo(sb)
            """|    IFNULL(t.IsFinishedArt, 0) AS IsFinishedArt,""".appendTo(sb)
            """|    COALESCE(NULLIF(t.artTolerance, 0), IFNULL(a.tolerance, 0)) AS artTolerance,
               |    is_disabled AS is_disabled,
               |    null AS qty_in_pack,
               |    t.kit_selected_items_qty AS kit_selected_items_qty,
               |    t.doc_kit_log_id AS doc_kit_log_id,
               |    t.task_is_kit AS task_is_kit,
               |    t.row_task_type AS row_task_type""".appendTo(sb)

            "|    ,${selectAttributesClause.query}".appendToIf(sb, isUseAttributes)
            "|FROM (".appendTo(sb)
            // When kits are enabled, kit rows are placed before the grouped task/log select and
            // joined with UNION ALL. The middle branches then drop kit tasks (IS_KIT = 0) and kit
            // component logs (DOC_KIT_LOG_ID IS NULL). This way a kit's quantity is counted only
            // through its own kit row and is not counted a second time from its component logs.
            if (withKits)
                """| 
                   | ${getKitQuery(docOutIDQuery)}
                   | 
                   | UNION ALL
                   | 
                   | """.appendTo(sb)
            """
               |    SELECT
               |        t.artID,
               |        t.task_row_id,
               |        t.log_row_id,
               |        MAX(t.rowid) AS rowid,
               |        MIN(t.isLog) AS isLog,
               |        MAX(t.barcode) AS barcode,
               |        MAX(t.cell) AS cell,
               |        MAX(t.tare) AS tare,
               |        SUM(t.taskquant) AS taskquant,
               |        t.limitquant AS limitquant,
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
               |        MAX(t.TaskPrice) AS TaskPrice,""".appendTo(sb)

            "|        MAX(t.IsFinishedArt) AS IsFinishedArt,".appendTo(sb)

            """|        MAX(IFNULL(t.artTolerance, 0)) AS artTolerance,
               |        LogRowsCount AS LogRowsCount,
               |        t.placeQty AS placeQty,
               |        is_disabled AS is_disabled,
               |        NULL AS kit_selected_items_qty,
               |        NULL AS doc_kit_log_id,
               |        0 AS task_is_kit,
               |        0 AS row_task_type
               |        """.appendTo(sb)
            "|        ,${selectAttributesClause.query}".appendToIf(sb, isUseAttributes)
            "|    FROM (".appendTo(sb)
            // With marking on, the marking-article sub-select is added as one more branch of the
            // inner union. The task branch excludes MARKING_ART_ID, so those rows reach the result
            // only through this branch. Its columns must match the task and log SELECTs in count
            // and order.
            if (useMarking) {
                // The pack condition is passed as disabled (false to "") and kit fields are turned
                // off. The kit fields must stay off because the inner union has no kit columns;
                // the middle select supplies them as constants instead.
                getMarkingArtQuery(
                    taskConst = taskConst,
                    logConst = logConst,
                    docOutIdList = docOutIdList,
                    operationType = operationType,
                    cellConditionToCell = cellConditionToCell,
                    tareConditionToTare = tareConditionToTare,
                    packConditionToPack = false to "",
                    useBoxPackToBoxPack = useBoxPackToBoxPack,
                    isUseAttributes = isUseAttributes,
                    withKitFields = false
                ).appendTo(sb)
                """|
               |        UNION ALL""".appendTo(sb)
            }
            """|        SELECT
               |            task.${taskConst.ID} AS rowid,
               |            task.${taskConst.ID} AS task_row_id,
               |            null AS log_row_id,
               |            0 AS isLog,
               |            ${taskConst.ART_ID} AS artID,
               |            ${taskConst.BARCODE} AS barcode,
               |            ${taskConst.CELL} AS cell,
               |            ${taskConst.TARE} AS tare,
               |            ${taskConst.QTY} AS taskquant,
               |            ${taskConst.REST_LIMIT} AS limitquant,
               |            0 AS logquant,
               |            ${taskConst.GROUP_SELECTED_QTY} AS selectedQty,
               |            0 AS ChangedPrice,
               |            ${taskConst.COMMENT} AS TaskComment,
               |            ${taskConst.SN} AS SN,
               |            NULLIF(${taskConst.UNIT_ID}, '') AS unit_id,
               |            NULLIF(${taskConst.UNIT_ID}, '') AS task_unit_id,
               |            ${taskConst.UNIT_QTY} AS task_unit_qty,
               |            ${taskConst.UNIT_NAME} AS task_unit_name,
               |            ${taskConst.UNIT_COEF} AS task_unit_coef,
               |            NULL AS log_unit_id,
               |            NULL AS log_unit_qty,
               |            NULL AS log_unit_name,
               |            NULL AS log_unit_coef,
               |            ${taskConst.PRICE} AS TaskPrice,
               |            0 AS LogRowsCount,""".appendTo(sb)
            """|            ${taskConst.IS_FINISHED_ART} AS IsFinishedArt,""".appendTo(sb)

            """|            ${taskConst.TOLERANCE} AS artTolerance,
               |            ${taskConst.PLACE_QTY} AS placeQty,
               |            ${taskConst.IS_DISABLED} AS is_disabled""".appendTo(sb)
            "|            ,${taskAttrClause.query}".appendToIf(sb, isUseAttributes)
            """|        FROM
               |            ${taskConst.TABLE} AS task""".appendTo(sb)
            """|        LEFT JOIN ${taskAttrConst.TABLE} AS ta
               |            ON task.${taskConst.ID} = ta.task_id""".appendToIf(sb, isUseAttributes)
            """|        WHERE
               |            task.${taskConst.DOC_ID} $docOutIDQuery
               |            AND ${taskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
               |            AND ${taskConst.ART_ID} != ${Constants.MARKING_ART_ID.toSql()}
               |            AND ${taskConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(sb)
            """|            AND ${taskConst.IS_KIT} = 0""".appendToIf(sb, withKits)
            """|            AND IFNULL(UPPER(${taskConst.CELL}) ,'') = ${cellConditionToCell.second.toSqlNotNull().uppercase(Locale.ROOT)}""".appendToIf(
                sb,
                cellConditionToCell.first
            )
            """|            AND IFNULL(UPPER(${taskConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}""".appendToIf(
                sb,
                tareConditionToTare.first
            )
            """|            AND IFNULL(${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}""".appendToIf(
                sb,
                useBoxPackToBoxPack.first
            )
            """|            AND IFNULL(${taskConst.PACK}, '') = ${packByTask.toSqlNotNull()}""".appendToIf(
                sb,
                !packByTask.isNullOrBlank()
            )
            """|        
               |        UNION ALL
               |        
               |        SELECT
               |            log.${logConst.ID} AS rowid,
               |            null AS task_row_id,
               |            log.${logConst.ID} AS log_row_id,
               |            1 AS isLog,
               |            ${logConst.ART_ID} AS artID,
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
               |            NULL AS task_unit_id,
               |            NULL AS task_unit_qty,
               |            NULL AS task_unit_name,
               |            NULL AS task_unit_coef,
               |            ${logConst.UNIT_ID} AS log_unit_id,
               |            ${logConst.UNIT_QTY} AS log_unit_qty,
               |            ${logConst.UNIT_NAME} AS log_unit_name,
               |            ${logConst.UNIT_COEF} AS log_unit_coef,
               |            0 AS TaskPrice,
               |            0 AS LogRowsCount,""".appendTo(sb)
            """|            0 AS IsFinishedArt,""".appendTo(sb)
            """|            0 AS artTolerance,
               |            NULL AS placeQty,
               |            0 AS is_disabled""".appendTo(sb)
            "|            ,${logAttrClause.query}".appendToIf(sb, isUseAttributes)
            """|        FROM
               |            ${logConst.TABLE} as log""".appendTo(sb)
            """|        LEFT JOIN ${logAttrConst.TABLE} AS la
               |            ON log.${logConst.ID} = la.log_id""".appendToIf(sb, isUseAttributes)
            """|        WHERE
               |            log.${logConst.DOC_ID} $docOutIDQuery""".appendTo(sb)
            """|            AND log.${
                DeletedReferenceIdSubQuery(
                    logConst,
                    operationType,
                    docOutIdList,
                    isDeleted = false
                ).query
            }""".appendTo(sb)
            """|            AND ${logConst.OPERATION_TYPE} = ${operationType.value}""".appendToIf(
                sb,
                operationType != null
            )
            """|            AND ${logConst.DOC_KIT_LOG_ID} IS NULL""".appendToIf(
                sb,
                withKits
            )
            """|            AND IFNULL(UPPER(${logConst.CELL}) ,'') = ${cellConditionToCell.second.toSqlNotNull().uppercase(Locale.ROOT)}""".appendToIf(
                sb,
                cellConditionToCell.first
            )
            """|            AND IFNULL(UPPER(${logConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}""".appendToIf(
                sb,
                tareConditionToTare.first
            )
            """|            AND IFNULL(${logConst.PACK}, '') = ${packConditionToPack.second.toSqlNotNull()}""".appendToIf(
                sb,
                packConditionToPack.first
            )
            """|            AND IFNULL(${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}""".appendToIf(
                sb,
                useBoxPackToBoxPack.first
            )
            """|            AND IFNULL(${logConst.PACK}, '') = ${packByTask.toSqlNotNull()}""".appendToIf(
                sb,
                !packByTask.isNullOrBlank()
            )
            """|    ) AS t
               |    GROUP BY artID""".appendTo(sb)
            """|        , t.cell""".appendToIf(
                sb,
                isGroupByCell
            )
            """|        , t.SN""".appendToIf(
                sb,
                isGroupBySn
            )
            """|        , t.unit_id""".appendToIf(
                sb,
                isGroupByUnitId
            )
            """|        , ${groupByAttributesClause.query}""".appendToIf(
                sb,
                isUseAttributes && !attributesToGroupBy.isNullOrEmpty()
            )
            """|) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.cell = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artID = a.id
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.artID = dae.art_id
               |WHERE
               |    (Task*(1-artTolerance) > Count OR Task*(1+artTolerance) < Count)""".appendTo(sb)
            """|    AND $filterBlock""".appendToIf(
                sb,
                filterBlock.isNotEmpty()
            )
            """|    AND $searchBlockToDiscrepancy""".appendToIf(
                sb,
                !searchBlockToDiscrepancy.isNullOrEmpty()
            )
            """| ORDER BY $sortingBlock""".appendToIf(
                sb,
                sortingBlock.isNotEmpty()
            )
            """| LIMIT $limit OFFSET $offset""".appendToIf(
                sb,
                limit > 0
            )
            // The result is the full statement. Inner aggregates such as SUM(t.taskquant) and
            // SUM(t.logquant) become Task and count at the outer level. A row is returned only if
            // count lies outside the tolerance band. For example, with Task 100 and artTolerance
            // 0.05 the band is 95 to 105, so count 94 or 106 is kept and count 100 is not. With
            // tolerance 0, any count other than Task is kept. A row tolerance of 0 falls back to
            // the article's tolerance through NULLIF and COALESCE.
            sb.toString()
        }

    /**
     * Builds one row per kit article, shaped like the middle grouped select so the two can be
     * joined with UNION ALL. The inner source unions kit tasks, grouped by article, with kit
     * articles that appear only in logs through a document kit log and have no kit task. Each kit
     * article is then joined to its doc kit log, its component list (ak) and its component logs.
     * That gives one row per (kit, component) pair, and the outer level groups these by kit
     * article.
     */
    private fun getKitQuery(docOutIDQuery: String): String = with(StringExtensions) {
        // Holds the kit select in order: the outer kit columns, the optional attribute columns,
        // then the FROM with its nested task/log union and joins. The column order must match the
        // middle select of the main query, for example artID, task_row_id, log_row_id, rowid,
        // isLog and so on.
        val sb = StringBuilder()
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
               |        MAX(t.${taskConst.IS_FINISHED_ART}) AS IsFinishedArt,
               |        IFNULL(t.${taskConst.TOLERANCE}, 0) AS artTolerance,
               |        0 AS LogRowsCount,
               |        t.${taskConst.PLACE_QTY} AS placeQty,
               |        t.${taskConst.IS_DISABLED} AS is_disabled,
               |        MAX(t.sum_of_logs) AS kit_selected_items_qty,
               |        NULL AS doc_kit_log_id,
               |        1 AS task_is_kit,
               |        1 AS row_task_type
            """.appendTo(sb)

        // Kit rows join no attribute table. When attributes are on, attribute columns are still
        // added here, built with nullAsValue and no prefix, so the kit SELECT keeps the same
        // column count as the grouped branch it is unioned with.
        if (isUseAttributes) {
            // logConst is only passed to DeletedReferenceIdSubQuery; it supplies no columns here.
            // The kit logic works per component: kit_by_item_selected is SUM of component log QTY
            // divided by ak.qty. It is 0 when the component has no logs, because the SUM is then
            // NULL. MIN over the components becomes logquant, the number of complete kits. For
            // example, a kit needing 2 of A and 3 of B, with 6 A and 6 B logged, gives 6/2 = 3 and
            // 6/3 = 2, so logquant is 2.
            val logAttrClause = DocFormAttributesSelectClause(
                fromFieldsConst = logAttrConst,
                toFieldsConst = DbDocFormAttributesConst,
                isNeedValueFields = true,
                isNeedValueNameFields = true,
                isNeedFormIdFields = true,
                nullAsValue = true
            )
            "|        ,${logAttrClause.query}".appendTo(sb)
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
               |                    AND ${taskConst.OPERATION_TYPE} = ${operationType.value} """.appendTo(sb)
        """|                    AND UPPER(${taskConst.CELL}) = ${cellConditionToCell.second.toSqlNotNull().uppercase()}""".appendToIf(
            sb,
            cellConditionToCell.first
        )
        """|                    AND UPPER(IFNULL(${taskConst.TARE}, '')) = ${tareConditionToTare.second.toSqlNotNull()
            .uppercase(Locale.ROOT)}""".appendToIf(
            sb,
            tareConditionToTare.first
        )
        """|                    AND IFNULL(${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}""".appendToIf(
            sb,
            useBoxPackToBoxPack.first
        )
        """|                    AND IFNULL(${taskConst.PACK}, '') = ${packByTask.toSqlNotNull()}""".appendToIf(
            sb,
            !packByTask.isNullOrBlank()
        )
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
               |                    AND l.${logConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(sb)
        """|                    AND l.${logConst.DOC_KIT_LOG_ID} IS NOT NULL
               |                    AND kl.${DbDocKitLogsConst.ART_ID} NOT IN (
               |                          SELECT ${taskConst.ART_ID} 
               |                          FROM ${taskConst.TABLE} 
               |                          WHERE ${taskConst.DOC_ID} $docOutIDQuery   
               |                            AND ${taskConst.OPERATION_TYPE} = ${operationType.value} 
               |                            AND ${taskConst.IS_KIT} = 1
               |                       )""".appendTo(sb)
        """|                    AND UPPER(l.${logConst.CELL}) = ${cellConditionToCell.second.toSqlNotNull().uppercase()}""".appendToIf(
            sb,
            cellConditionToCell.first
        )
        """|                    AND UPPER(IFNULL(l.${logConst.TARE}, '')) = ${tareConditionToTare.second.toSqlNotNull()
            .uppercase(Locale.ROOT)}""".appendToIf(
            sb,
            tareConditionToTare.first
        )
        """|                    AND IFNULL(l.${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}""".appendToIf(
            sb,
            useBoxPackToBoxPack.first
        )
        """|                    AND IFNULL(l.${logConst.PACK}, '') = ${packByTask.toSqlNotNull()}""".appendToIf(
            sb,
            !packByTask.isNullOrBlank()
        )
        """|                    AND ${
            DeletedReferenceIdSubQuery(
                logConst,
                operationType,
                docOutIdList,
                isDeleted = false,
                prefix = "l."
            ).query
        }""".appendTo(sb)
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
               |                    AND logs.${logConst.ART_ID} = ak.art_id """.appendTo(sb)
        """|                    AND logs.${logConst.CELL} = task.${taskConst.CELL}""".appendToIf(
            sb,
            cellConditionToCell.first
        )
        """|                    AND logs.${logConst.TARE} = task.${taskConst.TARE}""".appendToIf(
            sb,
            tareConditionToTare.first
        )
        """|                    AND IFNULL(logs.${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}""".appendToIf(
            sb,
            useBoxPackToBoxPack.first
        )
        """|                    AND IFNULL(logs.${logConst.PACK}, '') = ${packByTask.toSqlNotNull()}""".appendToIf(
            sb,
            !packByTask.isNullOrBlank()
        )
        """|                    AND ${
            DeletedReferenceIdSubQuery(
                logConst,
                operationType,
                docOutIdList,
                isDeleted = false,
                prefix = "logs."
            ).query
        }""".appendTo(sb)
        """|                    
               |            GROUP BY task.${taskConst.ART_ID}, ak.art_id
               | ) as t
               | GROUP BY t.${taskConst.ART_ID} """.appendTo(sb)
        // The returned text is inserted into the main query's FROM ( ... ) ahead of UNION ALL. It
        // ends with GROUP BY on the kit article, so each kit article yields one row with
        // task_is_kit and row_task_type set to 1 and rowid set to 0. MAX(sum_of_logs) is reported
        // as kit_selected_items_qty.
        sb.toString()
    }
}

/*
 * Builds the SQLite text for a paged list of task rows. The rows belong to one or more documents
 * and one operation type, and each row carries its planned quantity, its counted quantity and a
 * done state. The query getter unions up to three arms into a derived table t. These are marking
 * rows from getMarkingArtQuery when useMarking is set, kit rows from getKitQuery when withKits is
 * set, and ordinary task rows, which are always present. The outer SELECT joins cell, article and
 * EGAIS article data to t, then adds filter, search, sort and paging clauses taken from
 * filterItems and searchFilterValue.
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
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.LogAttributeValuesLikeTaskWhereClause
import java.util.Locale

/**
 * Each Pair parameter works as a flag and a value: when first is true, second is compared with the
 * cell, tare or box column, and a null column counts as an empty string. Cell and tare comparisons
 * upper-case both sides; box and pack compare as written in some subqueries. packByTask filters by
 * pack only when it is neither null nor blank. isGroupByCell, isGroupBySn and isGroupByUnitId each
 * add a key to the GROUP BY clauses and to the join conditions that match task rows with their
 * summed logs. isUseAttributes widens every arm with attribute columns.
 */
class SelectRowsFilterTaskSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val cellConditionToCell: Pair<Boolean, String>,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val isGroupByCell: Boolean,
    private val isGroupBySn: Boolean,
    private val isGroupByUnitId: Boolean,
    private val useBoxPackToBoxPack: Pair<Boolean, String>,
    private val packByTask: String?,
    private val isUseAttributes: Boolean,
    private val attributesToGroupBy: List<DocFormAttributeNumber>?,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?,
    private val useMarking: Boolean,
    private val withKits: Boolean,
    private val limit: Int,
    private val offset: Int,
) : BaseFilterQuerySql() {

    /**
     * Built once per instance and written right after a document id column, as in "docID
     * $docOutIDQuery", in every arm. getKitQuery gets it as an argument instead of reading the
     * field.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()

    /**
     * The log and task constants are typed as the interfaces, so the SQL below can only use table
     * and column names declared on IDocLogConst and IDocTaskConst.
     */
    private val logConst: IDocLogConst = DbDocLogConst
    private val taskConst: IDocTaskConst = DbDocTaskConst
    /**
     * Only the TABLE names of the two attribute tables are read from these. They are used for LEFT
     * JOINs on task_id and log_id, which are added only when isUseAttributes holds.
     */
    private val taskAttrConst = DbDocTasksAttributesConst
    private val logAttrConst = DbDocLogsAttributesConst

    /**
     * Because this is a getter, the whole text is rebuilt on every read and nothing is cached
     * between reads. The clause objects created first only hold pieces of SQL. Their query or
     * whereClause strings are spliced into the SELECT, GROUP BY and ON positions below, each with
     * the alias prefix of the table it reads. Every UNION ALL arm must list the same columns in
     * the same order, because SQLite matches union columns by position and takes their names from
     * the first arm.
     */
    override val query: String
        get() {
            // Фильтр items
            val filterBlock: String = getFilterBlock(filterItems)
            // Sorting comes from the same filterItems as the filter block. An empty result adds no
            // ORDER BY, and without one SQLite gives no row order.
            val sortingBlock: String = getSortingBlock(filterItems)
            // The EGAIS table name passed here is dae, the alias under which the outer query joins
            // the EGAIS article table, so the search condition can refer to it. A null or empty
            // result adds no search condition at all.
            val searchFilterBlock: String? =
                getDocDetailsSearchFilterBlock(searchFilterValue, egaisTableName = "dae")
            // Has no prefix because it goes into the GROUP BY lists inside ll and l. There it
            // appears both in their arms and in the regrouping of their unions, where columns are
            // named without a table alias.
            val filterAttributesGroupBy = DocFormAttributesGroupByClause(
                attributesToGroupBy = attributesToGroupBy,
                prefix = ""
            )
            // Uses the prefix ta. because it goes into the final GROUP BY of the ordinary task
            // arm. In that arm, attribute values come from the task attribute table joined as ta.
            val filterAttributesGroupByT = DocFormAttributesGroupByClause(
                prefix = "ta.",
                attributesToGroupBy = attributesToGroupBy
            )
            // Built with task prefix ta. and log prefix l., and added to the ON clause of the l
            // join only when isUseAttributes holds. It relates the attribute values of the task
            // row to those of the summed log row.
            val att = LogAttributeValuesLikeTaskWhereClause(taskPrefix = "ta.", logPrefix = "l.")
            // Uses the prefix t. to read attribute columns from the derived table t. Every arm
            // therefore has to expose those columns under the form attribute names. It is used in
            // the outer SELECT and in the marking arm.
            val formattedAtt = DocFormAttributesSelectClause(
                prefix = "t.",
                fromFieldsConst = DbDocFormAttributesConst,
                toFieldsConst = DbDocFormAttributesConst,
                isNeedFormIdFields = true,
                isNeedValueFields = true,
                isNeedValueNameFields = true
            )
            // Maps the task attribute columns of ta. to the form attribute names, including value
            // names. It is used in the SELECT of the ordinary task arm, so that arm hands the
            // outer query the attribute columns formattedAtt reads.
            val formattedAttTA = DocFormAttributesSelectClause(
                prefix = "ta.",
                fromFieldsConst = DbDocTasksAttributesConst,
                toFieldsConst = DbDocFormAttributesConst,
                isNeedFormIdFields = true,
                isNeedValueFields = true,
                isNeedValueNameFields = true
            )
            // Same mapping without value names. It is used in the task arms of ll and l, whose
            // results are summed and regrouped, so only the form id and value columns are carried
            // there.
            val groupedAttTA = DocFormAttributesSelectClause(
                prefix = "ta.",
                fromFieldsConst = DbDocTasksAttributesConst,
                toFieldsConst = DbDocFormAttributesConst,
                isNeedFormIdFields = true,
                isNeedValueFields = true,
                isNeedValueNameFields = false
            )
            // The log-attribute counterpart of groupedAttTA, with prefix la. It is used in the log
            // arms of ll and l, where the log attribute table is joined as la.
            val groupedAttLA = DocFormAttributesSelectClause(
                prefix = "la.",
                fromFieldsConst = DbDocLogsAttributesConst,
                toFieldsConst = DbDocFormAttributesConst,
                isNeedFormIdFields = true,
                isNeedValueFields = true,
                isNeedValueNameFields = false
            )
            // These are the same attribute columns, read from the two arms of l where they are
            // summed again.
            val groupedAttL = DocFormAttributesSelectClause(
                fromFieldsConst = DbDocFormAttributesConst,
                toFieldsConst = DbDocFormAttributesConst,
                isNeedFormIdFields = true,
                isNeedValueFields = true,
                isNeedValueNameFields = false
            )

            // with(StringExtensions) brings appendTo and appendToIf into scope inside buildString.
            // The name falls back from the article name, to the EGAIS name, to a fixed label: one
            // label for the marking article id and another for any other id. artTolerance uses the
            // row tolerance unless that is null or 0, then the article tolerance, then 0. The done
            // column compares logquant + selectedQty with Task. For example, Task 10 and sum 7
            // give 0; Task 0 and sum 2 give 1; Task 5 and sum 6 give 2; Task 5 and sum 5 give 3.
            // If either part is null, the sum counts as 0.
            val sql = with(StringExtensions) { buildString {
                """|SELECT  
                   |    t.artID AS artID,
                   |    t.Task AS Task,
                   |    t.rowID AS rowID, 
                   |    t.barcode AS barcode,
                   |    t.Pack AS Pack,
                   |    t.SN AS SN,
                   |    t.task_unit_id AS task_unit_id,
                   |    t.task_unit_qty AS task_unit_qty,
                   |    t.task_unit_name AS task_unit_name,
                   |    t.task_unit_coef AS task_unit_coef,
                   |    t.log_unit_id AS log_unit_id,
                   |    t.log_unit_qty AS log_unit_qty,
                   |    t.log_unit_name AS log_unit_name,
                   |    t.log_unit_coef AS log_unit_coef,
                   |    t.TaskComment AS TaskComment,
                   |    t.TaskPrice AS TaskPrice,
                   |    t.count AS count,
                   |    t.ChangedPrice AS ChangedPrice,
                   |    t.LogRowsCount AS LogRowsCount,
                   |    IsFinishedArt AS IsFinishedArt,
                   |    t.placeQty AS placeQty,
                   |    t.is_disabled AS is_disabled,
                   |    t.qty_in_pack AS qty_in_pack,
                   |    t.rowID as rowID,
                   |    t.isLog AS isLog,
                   |    COALESCE(
                   |        a.name,
                   |        dae.art_name,
                   |        CASE
                   |            WHEN t.artID = ${Constants.MARKING_ART_ID.toSql()} THEN ${"Не сопоставлено КМ".toSql()}
                   |            ELSE ${"Неизвестный товар".toSql()}
                   |        END 
                   |    ) AS name,
                   |    IFNULL(dae.box_coef, 0) AS BoxKF,
                   |    t.tasklimit AS tasklimit,
                   |    a.rest AS art_rest,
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
                   |    a.mark_type AS MarkType,
                   |    a.type AS art_type,
                   |    a.print_template_name AS print_template_name,
                   |    IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
                   |    COALESCE(c.name, t.${taskConst.CELL}, '') AS CellName,
                   |    COALESCE(c.barcode, t.${taskConst.CELL}, '') AS CellBarcode,
                   |    IFNULL(a.price, 0) AS price,
                   |    a.price_1 AS art_price_1,
                   |    a.price_2 AS art_price_2,
                   |    a.price_3 AS art_price_3,
                   |    IFNULL(a.sn_types, '[]') AS sn_types,
                   |    COALESCE(NULLIF(t.${taskConst.TOLERANCE}, 0), IFNULL(a.tolerance, 0)) AS artTolerance,
                   |    CASE WHEN IFNULL(t.logquant + t.selectedQty, 0) < IFNULL(t.Task, 0) THEN 0
                   |        WHEN IFNULL(t.logquant + t.selectedQty, 0) > IFNULL(t.Task, 0) AND IFNULL(t.Task, 0) = 0 THEN 1
                   |        WHEN IFNULL(t.logquant + t.selectedQty, 0) > IFNULL(t.Task, 0) AND IFNULL(t.Task, 0) > 0 THEN 2
                   |        WHEN IFNULL(t.logquant + t.selectedQty, 0) = IFNULL(t.Task, 0) THEN 3
                   |    END AS ${getColumnNameByFilterField(DocFilterField(DocFilterType.IS_DONE))},
                   |    t.kit_selected_items_qty AS kit_selected_items_qty,
                   |    t.doc_kit_log_id AS doc_kit_log_id,
                   |    t.task_is_kit AS task_is_kit,
                   |    t.row_task_type AS row_task_type""".appendTo(this)

                // Формируем блок полей, которые взяли из атрибутов
                if (isUseAttributes) {
                    "|    , ${formattedAtt.query}".appendTo(this)
                }

                "| FROM ( ".appendTo(this)

                // Если используется маркировка, то добавляем блок задания на маркировку
                if (useMarking) {
                    """|SELECT
                   |    t.artID AS artID,
                   |    t.taskquant AS Task,
                   |    t.limitquant AS tasklimit,
                   |    t.rowID AS rowID, 
                   |    t.barcode AS barcode,
                   |    '' AS Pack,
                   |    SN AS SN,
                   |    task_unit_id AS task_unit_id,
                   |    task_unit_qty AS task_unit_qty,
                   |    task_unit_name AS task_unit_name,
                   |    task_unit_coef AS task_unit_coef,
                   |    log_unit_id AS log_unit_id,
                   |    log_unit_qty AS log_unit_qty,
                   |    log_unit_name AS log_unit_name,
                   |    log_unit_coef AS log_unit_coef,
                   |    TaskComment AS TaskComment,
                   |    TaskPrice AS TaskPrice,
                   |    0 AS count,
                   |    t.ChangedPrice AS ChangedPrice,
                   |    t.LogRowsCount AS LogRowsCount,
                   |    IsFinishedArt AS IsFinishedArt,
                   |    t.placeQty AS placeQty,
                   |    t.is_disabled AS is_disabled,
                   |    t.logquant AS logquant,
                   |    t.selectedQty AS selectedQty,
                   |    null AS qty_in_pack,
                   |    t.task_row_id,
                   |    t.isLog AS isLog,
                   |    t.artTolerance as ${taskConst.TOLERANCE},
                   |    t.cell as cell,
                   |    t.tare as tare,
                   |    NULL AS kit_selected_items_qty,
                   |    NULL AS doc_kit_log_id,
                   |    0 AS task_is_kit,
                   |    0 AS row_task_type,
                   |    NULL AS log_row_id
                   |    """.appendTo(this)
                    // In the marking arm, attribute columns are read through formattedAtt from the
                    // marking subquery aliased t. That subquery receives the same isUseAttributes
                    // flag so it can supply them.
                    if (isUseAttributes)
                        "|    ,${formattedAtt.query}".appendTo(this)
                    "|FROM ( ".appendTo(this)
                    // The pack condition is switched off here with false to "", so packByTask
                    // never narrows marking rows. The cell, tare and box conditions are still
                    // passed through. Whatever withKitFields adds, the marking SELECT above fills
                    // the kit columns with fixed NULL and 0 values.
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
                        withKitFields = true
                    ).appendTo(this)
                    "|) AS t".appendTo(this)
                    "|UNION ALL ".appendTo(this)
                }
                // Если документ с комплектами, то добавляем блок задания на комплекты
                if (withKits) {
                    """| 
                   | ${getKitQuery(docOutIDQuery)}
                   | 
                   | UNION ALL
                   | 
                   | """.appendTo(this)
                }
                """|    SELECT
               |        IFNULL(t.${taskConst.ART_ID}, '') AS artID,
               |        IFNULL(SUM(t.${taskConst.QTY}), 0) AS Task,
               |        t.${taskConst.REST_LIMIT} AS tasklimit,
               |        IFNULL(t.${taskConst.ID}, 0) AS rowID, 
               |        IFNULL(t.${taskConst.BARCODE}, '') AS barcode,
               |        IFNULL(t.${taskConst.PACK}, '') AS Pack,
               |        IFNULL(t.${taskConst.SN}, '') AS SN,
               |        t.${taskConst.UNIT_ID} AS task_unit_id,
               |        t.${taskConst.UNIT_QTY} AS task_unit_qty,
               |        t.${taskConst.UNIT_NAME} AS task_unit_name,
               |        t.${taskConst.UNIT_COEF} AS task_unit_coef,
               |        l.${logConst.UNIT_ID} AS log_unit_id,
               |        l.${logConst.UNIT_QTY} AS log_unit_qty,
               |        l.${logConst.UNIT_NAME} AS log_unit_name,
               |        l.${logConst.UNIT_COEF} AS log_unit_coef,
               |        IFNULL(t.${taskConst.COMMENT}, '') AS TaskComment,
               |        IFNULL(t.${taskConst.PRICE}, 0) AS TaskPrice,
               |        IFNULL(l.qty, 0) AS count,
               |        IFNULL(l.ChangedPrice, 0) AS ChangedPrice,
               |        IFNULL(l.LogRowsCount, 0) AS LogRowsCount,
               |        IFNULL(t.${taskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
               |        t.${taskConst.PLACE_QTY} AS placeQty,
               |        ${taskConst.IS_DISABLED} AS is_disabled,
               |        ll.logquant AS logquant,
               |        ll.selectedQty AS selectedQty,
               |        NULL AS qty_in_pack,
               |	    IFNULL(t.id, 0) AS task_row_id,
               |        l.isLog AS isLog,
               |        t.${taskConst.TOLERANCE} as ${taskConst.TOLERANCE},
               |        t.cell as cell,
               |        t.tare as tare,
               |        NULL AS kit_selected_items_qty,
               |        NULL AS doc_kit_log_id,
               |        0 AS task_is_kit,
               |        0 AS row_task_type,
               |        NULL AS log_row_id
               |        """.appendTo(this)
                // After the GROUP BY at its end, the ordinary arm yields one row per article. With
                // the matching flags set, it also splits rows by cell, SN, unit or attribute
                // group. Task is the SUM of the task quantities in each group. Its attribute
                // columns come from ta. with value names, which matches what the outer SELECT
                // expects.
                if (isUseAttributes)
                    "|        ,${formattedAttTA.query}".appendTo(this)
                """|    FROM
               |        ${taskConst.TABLE} AS t""".appendTo(this)
                // The task attribute join is added only when attributes are used, because ta. is
                // referenced only by att, formattedAttTA and filterAttributesGroupByT. Those three
                // are appended under the same flag.
                if (isUseAttributes) {
                    """|
               |    LEFT JOIN ${taskAttrConst.TABLE} AS ta
               |        ON t.${taskConst.ID} = ta.task_id""".appendTo(this)
                }
                """|
               |    LEFT JOIN (
               |        SELECT
               |            artID,
               |            docID,
               |            SN,
               |            unit_id,
               |            SUM(unit_qty) AS unit_qty,
               |            unit_name,
               |            unit_coef,
               |            MAX(cell) AS cell,
               |            SUM(taskquant) AS taskquant,
               |            SUM(logquant) AS logquant,
               |            SUM(selectedQty) AS selectedQty
               |        FROM (
               |            SELECT
               |                ${logConst.ART_ID} AS artID,
               |                l.${logConst.DOC_ID} AS docID,
               |                IFNULL(${logConst.CELL}, '') AS cell,
               |                ${logConst.SN} AS SN,
               |                ${logConst.UNIT_ID} AS unit_id,
               |                SUM(${logConst.UNIT_QTY}) AS unit_qty,
               |                ${logConst.UNIT_NAME} AS unit_name,
               |                ${logConst.UNIT_COEF} AS unit_coef,
               |                0 AS taskquant,
               |                SUM(IFNULL(${logConst.QTY}, 0)) AS logquant,
               |                0 AS selectedQty""".appendTo(this)
                // The ll subquery unions two kinds of sums. Log sums give logquant, with taskquant
                // and selectedQty set to 0. Task sums give taskquant and selectedQty, with
                // logquant set to 0. The union is then regrouped so one ll row holds both totals.
                // For example, logs of 4 and 3 plus a task with selected quantity 2 give logquant
                // 7 and selectedQty 2, which the done state adds up. This step adds the log
                // attribute columns to the log arm.
                if (isUseAttributes) {
                    "|                ,${groupedAttLA.query}".appendTo(this)
                }
                """|            FROM
               |                ${logConst.TABLE} AS l """.appendTo(this)
                // The log attribute table is joined by log id only when attributes are used. The
                // deleted-reference condition below gets the l. prefix because this arm names the
                // log table l.
                if (isUseAttributes)
                    """|            LEFT JOIN ${logAttrConst.TABLE} AS la
               |                ON l.${logConst.ID} = la.log_id """.appendTo(this)
                """|            WHERE
               |                l.${logConst.DOC_ID} $docOutIDQuery
               |                AND ${logConst.OPERATION_TYPE} = ${operationType.value}
               |                AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false, "l.").query}""".appendTo(this)
                "|                AND IFNULL(UPPER(${logConst.CELL}), '') = ${cellConditionToCell.second.toSqlNotNull().uppercase()}".appendToIf(this, cellConditionToCell.first)
                "|                AND IFNULL(UPPER(${logConst.TARE}), '') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}".appendToIf(this, tareConditionToTare.first)
                "|                AND IFNULL(UPPER(${logConst.BOX}), '') = ${useBoxPackToBoxPack.second.toSqlNotNull().uppercase()}".appendToIf(this, useBoxPackToBoxPack.first)
                "|                AND IFNULL(UPPER(${logConst.PACK}), '') = ${packByTask.toSqlNotNull().uppercase()}".appendToIf(this, packByTask.isNullOrBlank().not())
                """|            GROUP BY ${logConst.ART_ID}""".appendTo(this)
                "|                , ${logConst.SN}".appendToIf(this, isGroupBySn)
                "|                , ${logConst.CELL}".appendToIf(this, isGroupByCell)
                "|                , ${logConst.UNIT_ID}".appendToIf(this, isGroupByUnitId)
                "|                , ${filterAttributesGroupBy.query}".appendToIf(this, isUseAttributes && !attributesToGroupBy.isNullOrEmpty())
                """|            UNION ALL
               |        
               |            SELECT
               |                ${taskConst.ART_ID} AS artID,
               |                task.${taskConst.DOC_ID} AS docID,
               |                IFNULL(${taskConst.CELL}, '') AS cell,
               |                ${taskConst.SN} AS SN,
               |                ${taskConst.UNIT_ID} AS unit_id,
               |                SUM(${taskConst.UNIT_QTY}) AS unit_qty,
               |                ${taskConst.UNIT_NAME} AS unit_name,
               |                ${taskConst.UNIT_COEF} AS unit_coef,
               |                SUM(${taskConst.QTY}) AS taskquant,
               |                0 AS logquant,
               |                SUM(${taskConst.GROUP_SELECTED_QTY}) AS selectedQty""".appendTo(this)
                // The task arm of ll excludes the null article id and the marking article id, the
                // same exclusions the ordinary arm applies. This keeps the totals in ll aligned
                // with the task rows that t reports.
                if (isUseAttributes) {
                    "|                ,${groupedAttTA.query}".appendTo(this)
                }
                """|            FROM
               |                ${taskConst.TABLE} AS task""".appendTo(this)
                // After both arms, the union is regrouped by artID. It is also grouped by cell
                // whenever the cell filter or cell grouping is on, because the join to t then
                // matches on cell too. Cell, SN and unit id are compared with null treated as an
                // empty string, so a task row without an SN still finds logs without an SN.
                if (isUseAttributes) {
                    """|            LEFT JOIN ${taskAttrConst.TABLE} AS ta
               |                ON task.${taskConst.ID} = ta.task_id""".appendTo(this)
                }
                """|            WHERE
               |                task.${taskConst.DOC_ID} $docOutIDQuery
               |                AND ${taskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
               |                AND ${taskConst.ART_ID} != ${Constants.MARKING_ART_ID.toSql()}
               |                AND ${taskConst.OPERATION_TYPE} = ${operationType.value} """.appendTo(this)
                "|                AND IFNULL(UPPER(${taskConst.CELL}),'') = ${cellConditionToCell.second.toSqlNotNull().uppercase()}".appendToIf(this, cellConditionToCell.first)
                "|                AND IFNULL(UPPER(${taskConst.TARE}),'') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}".appendToIf(this, tareConditionToTare.first)
                "|                AND IFNULL(UPPER(${taskConst.BOX}), '') = ${useBoxPackToBoxPack.second.toSqlNotNull().uppercase()}".appendToIf(this, useBoxPackToBoxPack.first)
                "|                AND IFNULL(UPPER(${taskConst.PACK}), '') = ${packByTask.toSqlNotNull().uppercase()}".appendToIf(this, packByTask.isNullOrBlank().not())
                """|            GROUP BY ${taskConst.ART_ID}""".appendTo(this)
                "|                , ${taskConst.SN}".appendToIf(this, isGroupBySn)
                "|                , ${taskConst.UNIT_ID}".appendToIf(this, isGroupByUnitId)
                "|                , ${taskConst.CELL}".appendToIf(this, isGroupByCell)
                "|                ,${filterAttributesGroupBy.query}".appendToIf(this, isUseAttributes && !attributesToGroupBy.isNullOrEmpty())
                """|        )
               |        GROUP BY artID""".appendTo(this)
                "|            , SN".appendToIf(this, isGroupBySn)
                "|            , cell".appendToIf(this, cellConditionToCell.first || isGroupByCell)
                "|            , unit_id".appendToIf(this, isGroupByUnitId)
                """|    ) AS ll
               |    ON t.${taskConst.ART_ID} = ll.artID""".appendTo(this)
                "|        AND IFNULL(t.cell, '') = ll.cell".appendToIf(this, cellConditionToCell.first || isGroupByCell)
                "|        AND IFNULL(t.${taskConst.SN}, '') = IFNULL(ll.SN, '')".appendToIf(this, isGroupBySn)
                "|        AND IFNULL(t.${taskConst.UNIT_ID}, '') = IFNULL(ll.unit_id, '')".appendToIf(this, isGroupByUnitId)
                """|
               |    LEFT JOIN (
               |        SELECT
               |            artID,
               |            docID,
               |            SUM(qty) AS qty,
               |            MAX(ChangedPrice) AS ChangedPrice,
               |            SN,
               |            unit_id,
               |            unit_qty,
               |            unit_name,
               |            unit_coef,
               |            rowID,
               |            SUM(LogRowsCount) AS LogRowsCount,
               |            cell,
               |            ${logConst.PACK},
               |            MIN(isLog) AS isLog""".appendTo(this)
                // The two arms below are summed again by the same keys as the join, so a task row
                // joins one row of l, as it joins one row of ll.
                if (isUseAttributes) {
                    "|            ,${groupedAttL.query}".appendTo(this)
                }
                """|        FROM (
               |        SELECT
               |            ${logConst.ART_ID} AS artID,
               |            ll.${logConst.DOC_ID} AS docID,
               |            SUM(${logConst.QTY}) AS qty,
               |            MAX(${logConst.CHANGED_PRICE}) AS ChangedPrice,
               |            ${logConst.SN} AS SN,
               |            ${logConst.UNIT_ID} AS unit_id,
               |            ${logConst.UNIT_QTY} AS unit_qty,
               |            ${logConst.UNIT_NAME} AS unit_name,
               |            ${logConst.UNIT_COEF} AS unit_coef,
               |            ll.${logConst.ID} AS rowID,
               |            COUNT(*) AS LogRowsCount,
               |            IFNULL(${logConst.CELL}, '') AS cell,
               |            ${logConst.PACK},
               |            0 AS isLog """.appendTo(this)
                // The l subquery sums what has been entered for each task row. Its log arm takes
                // log rows with a non-zero quantity, with isLog 0 and COUNT(*) as LogRowsCount.
                // Its task arm takes task rows with a non-zero group selected quantity, with isLog
                // 1. After regrouping, qty is the sum of both, and MIN(isLog) is 0 as soon as one
                // real log row exists. For example, logs of 3 and 1 plus a selected quantity of 2
                // give count 6, LogRowsCount 2 and isLog 0.
                if (isUseAttributes) {
                    "|            ,${groupedAttLA.query}".appendTo(this)
                }
                """|        FROM
               |            ${logConst.TABLE} AS ll """.appendTo(this)
                // When withKits is set, logs tied to a kit log are left out of this arm by the
                // DOC_KIT_LOG_ID IS NULL test. Those logs are counted against their kit in
                // getKitQuery instead.
                if (isUseAttributes) {
                    """|        LEFT JOIN ${logAttrConst.TABLE} AS la
               |            ON ll.${logConst.ID} = la.log_id """.appendTo(this)
                }
                """|        WHERE
               |            ll.${logConst.DOC_ID} $docOutIDQuery
               |            AND ${logConst.QTY} <> 0
               |            AND ${logConst.OPERATION_TYPE} = ${operationType.value}
               |            AND ll.${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false).query}""".appendTo(this)
                "|            AND IFNULL(UPPER(${logConst.CELL}), '') = ${cellConditionToCell.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(this, cellConditionToCell.first)
                "|            AND IFNULL(UPPER(${logConst.TARE}), '') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(this, tareConditionToTare.first)
                "|            AND IFNULL(${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(this, useBoxPackToBoxPack.first)
                "|            AND IFNULL(${logConst.PACK}, '') = ${packByTask.toSqlNotNull()}".appendToIf(this, packByTask.isNullOrBlank().not())
                "|            AND ${logConst.DOC_KIT_LOG_ID} IS NULL".appendToIf(this, withKits)
                """|        GROUP BY ${logConst.ART_ID}""".appendTo(this)
                "|            , ${logConst.SN}".appendToIf(this, isGroupBySn)
                "|            , ${logConst.UNIT_ID}".appendToIf(this, isGroupByUnitId)
                "|            , ${logConst.CELL}".appendToIf(this, isGroupByCell)
                "|            ,${filterAttributesGroupBy.query}".appendToIf(this, isUseAttributes && !attributesToGroupBy.isNullOrEmpty())
                """|        UNION ALL
               |        SELECT
               |            ${taskConst.ART_ID} AS artID,
               |            task.${taskConst.DOC_ID} AS docID,
               |            SUM(${taskConst.GROUP_SELECTED_QTY}) AS qty,
               |            0 AS ChangedPrice,
               |            ${taskConst.SN} AS SN,
               |            ${taskConst.UNIT_ID} AS unit_id,
               |            ${taskConst.UNIT_QTY} AS unit_qty,
               |            ${taskConst.UNIT_NAME} AS unit_name,
               |            ${taskConst.UNIT_COEF} AS unit_coef,
               |            task.${taskConst.ID} AS rowID,
               |            0 AS LogRowsCount,
               |            IFNULL(${taskConst.CELL}, '') AS cell,
               |            ${taskConst.PACK},
               |            1 AS isLog""".appendTo(this)
                // In the task arm of l, only rows with a non-zero group selected quantity
                // contribute. That quantity is reported as qty, so it adds to count the same way a
                // log does, but it adds nothing to LogRowsCount.
                if (isUseAttributes) {
                    "|            ,${groupedAttTA.query}".appendTo(this)
                }
                """|        FROM
               |            ${taskConst.TABLE} AS task """.appendTo(this)
                // l is regrouped by the same keys its join to t uses, plus the attribute columns.
                // The outer WHERE of the ordinary arm then keeps only task rows that have no group
                // selected quantity and are not group rows. When withKits is set, it also drops
                // kit rows, because those come from getKitQuery.
                if (isUseAttributes) {
                    """|        LEFT JOIN ${taskAttrConst.TABLE} AS ta
               |            ON task.${taskConst.ID} = ta.task_id""".appendTo(this)
                }
                """|        WHERE
               |            task.${taskConst.DOC_ID} $docOutIDQuery
               |            AND ${taskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
               |            AND ${taskConst.ART_ID} != ${Constants.MARKING_ART_ID.toSql()}
               |            AND ${taskConst.OPERATION_TYPE} = ${operationType.value}
               |            AND IFNULL(${taskConst.GROUP_SELECTED_QTY}, 0) <> 0""".appendTo(this)
                "|            AND IFNULL(UPPER(${taskConst.CELL}),'') = ${cellConditionToCell.second.toSqlNotNull().uppercase()}".appendToIf(this, cellConditionToCell.first)
                "|            AND IFNULL(UPPER(${taskConst.TARE}),'') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}".appendToIf(this, tareConditionToTare.first)
                "|            AND IFNULL(${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(this, useBoxPackToBoxPack.first)
                "|            AND IFNULL(${taskConst.PACK}, '') = ${packByTask.toSqlNotNull()}".appendToIf(this, packByTask.isNullOrBlank().not())
                """|        GROUP BY ${taskConst.ART_ID}""".appendTo(this)
                "|            , ${taskConst.SN}".appendToIf(this, isGroupBySn)
                "|            , ${taskConst.UNIT_ID}".appendToIf(this, isGroupByUnitId)
                "|            , ${taskConst.CELL}".appendToIf(this, isGroupByCell)
                "|            ,${filterAttributesGroupBy.query}".appendToIf(this, isUseAttributes && !attributesToGroupBy.isNullOrEmpty())
                """|        )
               |        GROUP BY artID""".appendTo(this)
                "|            , SN".appendToIf(this, isGroupBySn)
                "|            , cell".appendToIf(this, cellConditionToCell.first || isGroupByCell)
                "|            , unit_id".appendToIf(this, isGroupByUnitId)
                "|            ,${filterAttributesGroupBy.query}".appendToIf(this, isUseAttributes && !attributesToGroupBy.isNullOrEmpty())
                """|    ) AS l
               |    ON t.${taskConst.ART_ID} = l.artID""".appendTo(this)
                "|        AND IFNULL(t.cell, '') = l.cell".appendToIf(this, cellConditionToCell.first || isGroupByCell)
                "|        AND IFNULL(t.${taskConst.SN}, '') = IFNULL(l.SN, '')".appendToIf(this, isGroupBySn)
                "|        AND IFNULL(t.${taskConst.UNIT_ID}, '') = IFNULL(l.unit_id, '')".appendToIf(this, isGroupByUnitId)
                "|        AND ${att.whereClause}".appendToIf(this, isUseAttributes)
                """|    WHERE
               |        t.${taskConst.DOC_ID} $docOutIDQuery
               |        AND ${taskConst.OPERATION_TYPE} = ${operationType.value} """.appendTo(this)
                """|        AND t.${taskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
               |        AND t.${taskConst.ART_ID} != ${Constants.MARKING_ART_ID.toSql()}""".appendTo(this)
                "|        AND IFNULL(UPPER(t.${taskConst.CELL}) ,'') = ${cellConditionToCell.second.toSqlNotNull().uppercase()}".appendToIf(this, cellConditionToCell.first)
                "|        AND IFNULL(UPPER(t.${taskConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}".appendToIf(this, tareConditionToTare.first)
                """|        AND IFNULL(t.${taskConst.GROUP_SELECTED_QTY}, 0) = 0
               |        AND ${taskConst.IS_GROUP_ROW} = 0""".appendTo(this)
                "|        AND IFNULL(UPPER(t.${taskConst.CELL}), '') = ${cellConditionToCell.second.toSqlNotNull().uppercase()}".appendToIf(this, cellConditionToCell.first)
                "|        AND IFNULL(t.${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(this, useBoxPackToBoxPack.first)
                "|        AND IFNULL(t.${taskConst.PACK}, '') = ${packByTask.toSqlNotNull()}".appendToIf(this, packByTask.isNullOrBlank().not())
                "|        AND t.${taskConst.IS_KIT} = 0".appendToIf(this, withKits)
                """|    GROUP BY t.${taskConst.ART_ID}""".appendTo(this)
                "|        , t.${taskConst.CELL}".appendToIf(this, isGroupByCell)
                "|        , t.${taskConst.SN}".appendToIf(this, isGroupBySn)
                "|        , t.${taskConst.UNIT_ID}".appendToIf(this, isGroupByUnitId)
                "|        , ${filterAttributesGroupByT.query}".appendToIf(this, isUseAttributes && !attributesToGroupBy.isNullOrEmpty())
                """|    ) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.${taskConst.CELL} = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON a.id = t.artID
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.artID = dae.art_id""".appendTo(this)
                "|WHERE $filterBlock".appendToIf(this, filterBlock.isNotEmpty())
                "|${if (filterBlock.isEmpty()) "WHERE" else "AND"} $searchFilterBlock".appendToIf(this, searchFilterBlock.isNullOrEmpty().not())
                "|ORDER BY $sortingBlock".appendToIf(this, sortingBlock.isNotEmpty())
                "|LIMIT $limit OFFSET $offset".appendToIf(this, limit > 0)
            } }

            // The search block starts with WHERE when there is no filter block and with AND
            // otherwise. With an empty filter and a search value, for example, the query ends in
            // "WHERE <search>". LIMIT with OFFSET is added only when limit > 0, so limit 0 returns
            // every row and ignores offset.
            return sql
        }

    /**
     * Builds the kit arm, with one row per kit article. Its count is the number of complete kits
     * covered by logged components, plus the group selected quantity. The innermost subquery sums
     * the kit task rows per article. Kit logs, the article kit rows and the logs linked to each
     * kit log are LEFT JOINed to it. The middle level groups by kit and component and divides each
     * component's logged sum by ak.qty. For example, with ak.qty 2 for A and 1 for B, and 4 A and
     * 3 B logged, the results are 2 and 3, and MIN gives 2.
     */
    private fun getKitQuery(docOutIDQuery: String): String {
        // kit_selected_items_qty is the largest logged sum among the components. The log unit
        // columns are NULL and isLog is 0 here. task_is_kit and row_task_type are set to 1, while
        // the marking and ordinary arms set both to 0. A kit with no kit logs gets 0 from the
        // IFNULL, so its count is just the group selected quantity.
        val sql = with(StringExtensions) { buildString {
            """|    SELECT
               |        t.${taskConst.ART_ID} AS artID,
               |        MAX(t.task_qty) AS Task,
               |        t.${taskConst.REST_LIMIT} AS tasklimit,
               |        t.task_row_id as rowID,
               |        t.${taskConst.BARCODE} AS barcode,
               |        t.${taskConst.PACK} AS Pack,
               |        MAX(t.${taskConst.SN}) AS SN,
               |        MAX(t.task_unit_id) AS task_unit_id,
               |        SUM(t.task_unit_qty) AS task_unit_qty,
               |        MAX(t.task_unit_name) AS task_unit_name,
               |        MAX(t.task_unit_coef) AS task_unit_coef,
               |        NULL AS log_unit_id,
               |        NULL AS log_unit_qty,
               |        NULL AS log_unit_name,
               |        NULL AS log_unit_coef,
               |        MAX(t.${taskConst.COMMENT}) AS TaskComment,
               |        MAX(t.${taskConst.PRICE}) AS TaskPrice,
               |        MIN(t.kit_by_item_selected) + MAX(IFNULL(t.group_selected_qty, 0)) AS count,
               |        NULL AS ChangedPrice,
               |        0 AS LogRowsCount,
               |        MAX(t.${taskConst.IS_FINISHED_ART}) AS IsFinishedArt,
               |        t.${taskConst.PLACE_QTY} AS placeQty,
               |        t.${taskConst.IS_DISABLED} AS is_disabled,
               |        0 AS logquant,
               |        0 AS selectedQty,
               |        NULL AS qty_in_pack,
               |        t.task_row_id AS task_row_id,
               |        0 AS isLog,
               |        ${taskConst.TOLERANCE},
               |        MAX(t.${taskConst.CELL}) AS cell,
               |        MAX(t.${taskConst.TARE}) AS tare,
               |        MAX(t.sum_of_logs) AS kit_selected_items_qty,
               |        NULL AS doc_kit_log_id,
               |        1 AS task_is_kit,
               |        1 AS row_task_type,
               |        NULL AS log_row_id
            """.appendTo(this)

            // This arm joins no attribute table, so its attribute columns come from a clause built
            // with nullAsValue set and no prefix. Without these columns, the arm would list fewer
            // columns than the other union arms when attributes are used.
            if (isUseAttributes) {
                "|        ,${DocFormAttributesSelectClause(
                    fromFieldsConst = DbDocLogsAttributesConst,
                    toFieldsConst = DbDocFormAttributesConst,
                    isNeedFormIdFields = true,
                    isNeedValueFields = true,
                    isNeedValueNameFields = true,
                    nullAsValue = true
                ).query}".appendTo(this)
            }

            """|    FROM (
               |           SELECT 
               |                task.${taskConst.ART_ID} AS ${taskConst.ART_ID}, 
               |                task.row_id AS task_row_id, 
               |                task.${taskConst.BARCODE} AS ${taskConst.BARCODE}, 
               |                task.${taskConst.CELL} AS ${taskConst.CELL}, 
               |                task.${taskConst.TARE} AS ${taskConst.TARE}, 
               |                task.${taskConst.PACK} AS ${taskConst.PACK}, 
               |                task.task_qty AS task_qty, 
               |                task.${taskConst.REST_LIMIT} AS ${taskConst.REST_LIMIT}, 
               |                task.${taskConst.COMMENT} AS ${taskConst.COMMENT}, 
               |                task.${taskConst.SN} AS ${taskConst.SN}, 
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
               |                SELECT ${taskConst.ART_ID} AS ${taskConst.ART_ID}, 
               |                    ${taskConst.DOC_ID} AS ${taskConst.DOC_ID}, 
               |                    ${taskConst.ID} AS row_id, 
               |                    ${taskConst.BARCODE} AS ${taskConst.BARCODE}, 
               |                    ${taskConst.CELL} AS ${taskConst.CELL}, 
               |                    ${taskConst.TARE} AS ${taskConst.TARE}, 
               |                    ${taskConst.PACK} AS ${taskConst.PACK}, 
               |                    SUM(${taskConst.QTY}) AS task_qty, 
               |                    ${taskConst.REST_LIMIT} AS rest_limit, 
               |                    ${taskConst.COMMENT} AS comment, 
               |                    ${taskConst.SN} AS sn, 
               |                    ${taskConst.UNIT_ID} AS task_unit_id,
               |                    NULL AS task_unit_qty,
               |                    NULL AS task_unit_name,
               |                    NULL AS task_unit_coef,
               |                    NULL AS log_unit_id,
               |                    NULL AS log_unit_qty,
               |                    NULL AS log_unit_name,
               |                    NULL AS log_unit_coef,
               |                    ${taskConst.PRICE} AS ${taskConst.PRICE},
               |                    SUM(${taskConst.GROUP_SELECTED_QTY}) AS group_selected_qty,
               |                    0 AS log_rows_count,
               |                    ${taskConst.IS_FINISHED_ART} AS  ${taskConst.IS_FINISHED_ART},
               |                    ${taskConst.TOLERANCE} AS  ${taskConst.TOLERANCE} ,
               |                    ${taskConst.PLACE_QTY} AS ${taskConst.PLACE_QTY},
               |                    ${taskConst.IS_DISABLED} AS ${taskConst.IS_DISABLED}
               |                FROM ${taskConst.TABLE}
               |                WHERE ${taskConst.DOC_ID} $docOutIDQuery 
               |                    AND ${taskConst.IS_KIT} = 1
               |                    AND ${taskConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)
            "|                    AND UPPER(IFNULL(${taskConst.CELL}, '')) = ${cellConditionToCell.second.toSqlNotNull().uppercase()}".appendToIf(this, cellConditionToCell.first)
            "|                    AND UPPER(IFNULL(${taskConst.TARE}, '')) = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(this, tareConditionToTare.first)
            "|                    AND IFNULL(${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(this, useBoxPackToBoxPack.first)
            "|                    AND IFNULL(${taskConst.PACK}, '') = ${packByTask.toSqlNotNull()}".appendToIf(this, packByTask.isNullOrBlank().not())
            """|                GROUP BY ${taskConst.ART_ID}
               |   
               |            ) AS task           
               |                      
               |            LEFT JOIN ${DbDocKitLogsConst.TABLE} AS kl
               |                ON kl.${DbDocKitLogsConst.ART_ID} = task.${taskConst.ART_ID}
               |                    AND kl.${DbDocKitLogsConst.DOC_ID} $docOutIDQuery
               |                    AND kl.${DbDocKitLogsConst.OPERATION_TYPE} = ${operationType.value.toSql()}
               |                  
               |            LEFT JOIN ${DbArtKitConst.TABLE} AS ak
               |                ON ak.parent_art_id = kl.${DbDocKitLogsConst.ART_ID}
               
               |            LEFT JOIN ${logConst.TABLE} AS logs
               |                ON logs.${logConst.OPERATION_TYPE} = ${operationType.value.toSql()}
               |                    AND logs.${logConst.DOC_ID} $docOutIDQuery
               |                    AND logs.${logConst.DOC_KIT_LOG_ID} = kl.${DbDocKitLogsConst.ID}
               |                    AND logs.${logConst.ART_ID} = ak.${taskConst.ART_ID} """.appendTo(this)
            "|                    AND logs.${logConst.CELL} = task.${taskConst.CELL}".appendToIf(this, cellConditionToCell.first)
            "|                    AND logs.${logConst.TARE} = task.${taskConst.TARE}".appendToIf(this, tareConditionToTare.first)
            "|                    AND logs.${logConst.BOX} = task.${taskConst.BOX}".appendToIf(this, useBoxPackToBoxPack.first)
            "|                    AND logs.${logConst.PACK} = task.${taskConst.PACK}".appendToIf(this, packByTask.isNullOrBlank().not())
            "|            WHERE ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false, "logs.").query}".appendTo(this)
            """|            GROUP BY task.${taskConst.ART_ID}, ak.art_id
               | ) as t
               | GROUP BY t.${taskConst.ART_ID} """.appendTo(this)
        } }
        // The caller places this text after the optional marking arm and before the ordinary arm,
        // followed by UNION ALL. Each active cell, tare, box or pack filter is repeated in the
        // logs join as equality with the kit task row, so only logs at the same place count toward
        // the kit. The deleted-reference test is applied in WHERE with the logs. prefix.
        return sql
    }
}

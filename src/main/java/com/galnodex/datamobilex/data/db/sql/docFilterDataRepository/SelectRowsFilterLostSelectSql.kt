/*
 * Builds the text of a paged SELECT that lists the task rows of the given documents and operation
 * type whose counted quantity is still below what the task asks for. An inner UNION ALL combines
 * up to three row sources that share one column layout: kit tasks measured by their scanned
 * components, marked-goods rows, and plain task rows joined to their summed log rows. The outer
 * query then joins cell, article and DbEgaisArtConst article data and applies the filter, search,
 * sort and paging blocks from BaseFilterQuerySql. Constructor flags only switch SQL fragments on
 * or off, and the string is rebuilt on each read of query.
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
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.LogAttributeValuesLikeTaskWhereClause
import java.util.Locale

/**
 * Формирует запрос SELECT для вывода списка строк документа + строк с признаком "Пoтеряно".
 *
 * @param docOutIdList Список ИД документов, данные которых необходимо вывести.
 * @param operationType Тип операции.
 * @param filterItems Список фильтров.
 * @param searchFilterValue Значение поиска.
 * @param limit Количество записей на страницу.
 * @param offset Смещение.
 *
 */
internal class SelectRowsFilterLostSelectSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val cellConditionToCell: Pair<Boolean, String?>,
    private val tareConditionToTare: Pair<Boolean, String?>,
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
    private val offset: Int,
) : BaseFilterQuerySql() {

    /**
     * The document-id IN fragment, built once per instance. It is pasted directly after a column
     * name, as in "ll.<doc id column> $docOutIDQuery", so it has to carry its own operator as well
     * as the list. The same value is passed to getKitQuery, so every branch filters on exactly the
     * same documents.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * Log and task column names are read through these interface-typed references, so no branch
     * body hardcodes a column name of the log or task tables.
     */
    private val logConst: IDocLogConst = DbDocLogConst
    private val taskConst: IDocTaskConst = DbDocTaskConst
    /**
     * Both attribute constants are used only for their TABLE names, in LEFT JOINs that are emitted
     * only when isUseAttributes is set.
     */
    private val taskAttrConst: DbDocTasksAttributesConst = DbDocTasksAttributesConst
    /**
     * Log attribute rows join to log rows through la.log_id. Task attribute rows join to task rows
     * through ta.task_id.
     */
    private val logAttrConst: DbDocLogsAttributesConst = DbDocLogsAttributesConst

    /**
     * The getter has no cached backing field, so the whole string is assembled again from the
     * immutable constructor values on every read. In the plain task branch, logs are summed per
     * article, and also per SN, unit, grouped attributes and cell when those groupings are on,
     * then joined on the same keys. So count is the logged quantity plus the group-selected
     * quantity. HAVING keeps a row only while count < SUM(qty * (1 - tolerance)). Example: a task
     * quantity of 10 with tolerance 0.1 gives 9, so count 8 is kept and count 9 is dropped.
     */
    override val query: String get() {
        // Both blocks are produced by the base class from the same filterItems. An empty filter
        // block means the outer WHERE is opened by the search condition instead, or is left out
        // entirely.
        val filterBlock = getFilterBlock(filterItems)
        // Sorting is emitted before paging. LIMIT/OFFSET is emitted only when limit > 0, so a
        // limit of 0 returns every matching row and the offset is then ignored.
        val sortingBlock = getSortingBlock(filterItems)

        // The search block is built against the alias dae, which the outer query gives to the
        // DbEgaisArtConst join, so search conditions can reach those columns. A null or empty
        // result adds no search condition.
        val docDetailsSearchFilterBlock = getDocDetailsSearchFilterBlock(searchFilterValue, "dae")

        // This list has no table prefix and serves in two places: the GROUP BY of the log subquery
        // and the optional outer GROUP BY. The outer GROUP BY is emitted only when isUseAttributes
        // is set and attributesToGroupBy is non-empty. It then groups by t.artID plus these
        // attributes, and adds t.cell, t.SN and t.task_unit_id only for the groupings that are
        // switched on.
        val taskGroupByClause: DocFormAttributesGroupByClause =
            DocFormAttributesGroupByClause(attributesToGroupBy, "")

        // This is the same attribute list qualified with ta. It is used in the GROUP BY of the
        // plain task branch, where attribute values come from the LEFT JOINed task attribute
        // table.
        val taskAttributesGroupByClause: DocFormAttributesGroupByClause =
            DocFormAttributesGroupByClause(attributesToGroupBy, "ta.")

        // Supplies the extra ON condition that ties the task attribute columns (ta.) to the
        // attribute columns of the summed log row (l.). It is added only when isUseAttributes is
        // set, so without attributes a log total joins on article and the other enabled keys
        // alone.
        val groupAttributesWhereClause: LogAttributeValuesLikeTaskWhereClause =
            LogAttributeValuesLikeTaskWhereClause("ta.", "l.")

        // Reads attribute columns from a row source aliased t, and maps form-attribute names onto
        // the same names. This fits the union result, because the task and kit branches alias
        // their attribute columns to the DbDocFormAttributesConst names. The marking branch also
        // uses this clause, because its inner rows are aliased t too.
        val docRowQtyAttributeSelectClause: DocFormAttributesSelectClause =
            DocFormAttributesSelectClause(
                prefix = "t.",
                fromFieldsConst = DbDocFormAttributesConst,
                toFieldsConst = DbDocFormAttributesConst,
                isNeedFormIdFields = true,
                isNeedValueFields = true,
                isNeedValueNameFields = true
            )

        // Maps the columns of the task attribute table, read through ta., onto the form-attribute
        // names. As a result the plain task branch returns the attribute columns under the same
        // names and in the same order as the outer projection expects.
        val taskAttributesSelectClause: DocFormAttributesSelectClause =
            DocFormAttributesSelectClause(
                prefix = "ta.",
                fromFieldsConst = DbDocTasksAttributesConst,
                toFieldsConst = DbDocFormAttributesConst,
                isNeedFormIdFields = true,
                isNeedValueFields = true,
                isNeedValueNameFields = true
            )

        // Maps the log attribute columns (la.) inside the log subquery. Unlike the other two
        // select clauses it leaves out the value-name fields, so the summed log rows carry
        // attribute ids and values but no display names.
        val logAttributesSelectClause: DocFormAttributesSelectClause =
            DocFormAttributesSelectClause(
                    prefix = "la.",
                    fromFieldsConst = DbDocLogsAttributesConst,
                    toFieldsConst = DbDocFormAttributesConst,
                    isNeedFormIdFields = true,
                    isNeedValueFields = true,
                    isNeedValueNameFields = false
                )

        // StringExtensions is brought into scope for appendTo and appendToIf. Fragments are added
        // strictly in call order, so the sequence below must keep a valid clause order: SELECT
        // list, FROM, JOINs, WHERE, GROUP BY, HAVING. Cell and tare conditions compare UPPER of
        // the column with the already quoted value upper-cased in Kotlin, so they ignore case. Box
        // and pack conditions compare the values as written, with NULL columns treated as an empty
        // string.
        return with(StringExtensions) {
            // In the outer projection, tasklimit falls back to the article rest and then to 0.
            // Tolerance uses the row value unless it is 0 or NULL, and then uses the article
            // value: a row tolerance of 0 with an article tolerance of 0.05 gives 0.05. The name
            // falls back from the article table to dae and then to a fixed label, with a separate
            // label for marked rows on MARKING_ART_ID. Cell name and barcode fall back to the raw
            // cell code.
            buildString {
                """|SELECT
               |    t.artID AS artID,
               |    t.isLog AS isLog,
               |    t.Task AS Task,
               |    COALESCE(t.tasklimit, a.rest, 0) AS tasklimit,
               |    t.rowID AS rowID,
               |    t.barcode AS barcode,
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
               |    t.IsFinishedArt AS IsFinishedArt,
               |    COALESCE(NULLIF(t.${taskConst.TOLERANCE}, 0), IFNULL(a.tolerance, 0)) AS artTolerance,
               |    t.is_disabled AS is_disabled,
               |    null AS qty_in_pack,

               |    COALESCE(
               |        a.name,
               |        dae.art_name,
               |        CASE
               |            WHEN t.is_mark_art AND t.artID = ${Constants.MARKING_ART_ID.toSql()} THEN ${"Не сопоставлено КМ".toSql()}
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
               |    t.tasklimit AS tasklimit,
               |    a.rest AS art_rest,
               |    t.kit_selected_items_qty AS kit_selected_items_qty,
               |    t.doc_kit_log_id AS doc_kit_log_id,
               |    t.task_is_kit AS task_is_kit,
               |    t.row_task_type AS row_task_type """.appendTo(this)
                "|    ,${docRowQtyAttributeSelectClause.query}".appendToIf(this, isUseAttributes)
                """|    FROM (
            """.appendTo(this)

                // The kit branch goes first and ends with its own UNION ALL, so the plain task
                // branch can always come last without a trailing union. The same flag adds IS_KIT
                // = 0 to the plain branch and a DOC_KIT_LOG_ID IS NULL test to its log subquery.
                // This way kit tasks, and log rows linked to a kit log, are counted only by the
                // kit branch. Without the flag, kit tasks go through the plain branch like any
                // other task.
                if (withKits) {
                    """| 
               | ${getKitQuery(docOutIDQuery)}
               | 
               | UNION ALL
               | 
               | """.appendTo(this)
                }

                // The plain task branch excludes tasks on MARKING_ART_ID and NULL_ART_ID, so it
                // never repeats rows for the marking article. This branch wraps the rows of
                // getMarkingArtQuery as t and fixes isLog, rowID and count to 0 and is_mark_art to
                // 1. UNION ALL matches columns by position, so this list must keep the same count
                // and order as the kit and plain lists, including the optional attribute columns.
                if (useMarking) {
                    """|    SELECT
               |        t.artID AS artID,
               |        0 AS isLog,
               |        t.taskquant AS Task,
               |        t.limitquant AS tasklimit,
               |        0 AS rowID,
               |        t.barcode AS barcode,
               |        t.SN AS SN,
               |        t.task_unit_id AS task_unit_id,
               |            t.task_unit_qty AS task_unit_qty,
               |        t.task_unit_name AS task_unit_name,
               |        t.task_unit_coef AS task_unit_coef,
               |        t.log_unit_id AS log_unit_id,
               |        t.log_unit_qty AS log_unit_qty,
               |        t.log_unit_name AS log_unit_name,
               |        t.log_unit_coef AS log_unit_coef,
               |        t.TaskComment AS TaskComment,
               |        t.TaskPrice AS TaskPrice,
               |        0 AS count,
               |        0 AS ChangedPrice,
               |        IsFinishedArt AS IsFinishedArt,
               |        artTolerance AS ${taskConst.TOLERANCE},
               |        is_disabled AS is_disabled,
               |        0 AS placeQty,
               |        null AS qty_in_pack,
               |        t.${taskConst.CELL} AS cell,
               |        t.${taskConst.TARE} AS tare,
               |        NULL AS ${taskConst.PACK},
               |        1 AS is_mark_art,
               |        NULL AS kit_selected_items_qty,
               |        NULL AS doc_kit_log_id,
               |        0 AS task_is_kit,
               |        0 AS row_task_type """.appendTo(this)

                    "|        ,${docRowQtyAttributeSelectClause.query}".appendToIf(this, isUseAttributes)

                    "|    FROM (".appendTo(this)
                    // Receives the same documents, operation type, cell, tare and box/pack
                    // settings as the other branches. The projection above reads unqualified names
                    // such as taskquant, limitquant, artTolerance, IsFinishedArt and is_disabled
                    // from its result, so those aliases must stay in step with what it returns.
                    getMarkingArtQuery(
                        taskConst,
                        logConst,
                        docOutIdList,
                        operationType,
                        cellConditionToCell,
                        tareConditionToTare,
                        false to "",
                        useBoxPackToBoxPack,
                        isUseAttributes
                    ).appendTo(this)
                    """|    ) AS t
              
               |        UNION ALL""".appendTo(this)
                }

                """|        SELECT
               |            IFNULL(t.${taskConst.ART_ID}, '') AS artID,
               |            0 AS isLog,
               |            IFNULL(SUM(t.${taskConst.QTY}), 0) AS Task,
               |            ${taskConst.REST_LIMIT} AS tasklimit,
               |            IFNULL(t.${taskConst.ID}, 0) AS rowID,
               |            IFNULL(t.${taskConst.BARCODE}, '') AS barcode,
               |            IFNULL(t.${taskConst.SN}, '') AS SN,
               |            t.${taskConst.UNIT_ID} AS task_unit_id,
               |            SUM(t.${taskConst.UNIT_QTY}) AS task_unit_qty,
               |            t.${taskConst.UNIT_NAME} AS task_unit_name,
               |            t.${taskConst.UNIT_COEF} AS task_unit_coef,
               |            l.unit_id AS log_unit_id,
               |            SUM(l.unit_qty) AS log_unit_qty,
               |            l.unit_name AS log_unit_name,
               |            l.unit_coef AS log_unit_coef,
               |            IFNULL(t.${taskConst.COMMENT}, '') AS TaskComment,
               |            IFNULL(t.${taskConst.PRICE}, '') AS TaskPrice,
               |            IFNULL(l.qty, 0) + IFNULL(sum(t.${taskConst.GROUP_SELECTED_QTY}), 0) AS count,
               |            IFNULL(l.ChangedPrice, 0) AS ChangedPrice,
               |            IFNULL(t.${taskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,""".appendTo(this)
                """|            t.${taskConst.TOLERANCE} AS ${taskConst.TOLERANCE},
               |            ${taskConst.IS_DISABLED} AS is_disabled,
               |            t.${taskConst.PLACE_QTY} AS placeQty,
               |            null AS qty_in_pack,
               |            MAX(t.${taskConst.CELL}) AS cell,
               |            MAX(t.${taskConst.TARE}) AS tare,
               |            MAX(t.${taskConst.PACK}) AS ${taskConst.PACK},
               |            0 AS is_mark_art,
               |            NULL AS kit_selected_items_qty,
               |            NULL AS doc_kit_log_id,
               |            0 AS task_is_kit,
               |            0 AS row_task_type""".appendTo(this)
                "|            ,${taskAttributesSelectClause.query}".appendToIf(
                    this,
                    isUseAttributes
                )
                """|        FROM
               |            ${taskConst.TABLE} AS t""".appendTo(this)
                """|
               |        LEFT JOIN ${taskAttrConst.TABLE} AS ta
               |            ON t.${taskConst.ID} = ta.task_id""".appendToIf(
                    this,
                    isUseAttributes
                )
                """|
               |        LEFT JOIN (
               |            SELECT
               |                ${logConst.ART_ID} AS artID,
               |                ll.${logConst.DOC_ID} AS docID,
               |                SUM(${logConst.QTY}) AS qty,
               |                MAX(${logConst.CHANGED_PRICE}) AS ChangedPrice,
               |                ${logConst.SN} AS SN,
               |                ${logConst.UNIT_ID} AS unit_id,
               |                SUM(${logConst.UNIT_QTY}) AS unit_qty,
               |                ${logConst.UNIT_NAME} AS unit_name,
               |                ${logConst.UNIT_COEF} AS unit_coef,
               |                ${logConst.CELL} AS cell,
               |                ll.${logConst.ID} AS rowID""".appendTo(this)

                "|                ,${logAttributesSelectClause.query}".appendToIf(
                    this,
                    isUseAttributes
                )

                """|            FROM
               |                ${logConst.TABLE} AS ll""".appendTo(this)

                """|            LEFT JOIN ${logAttrConst.TABLE} AS la
               |                ON ll.${logConst.ID} = la.log_id""".appendToIf(
                    this,
                    isUseAttributes
                )
                """|            WHERE
               |                ll.${logConst.DOC_ID} $docOutIDQuery
               |                AND ${logConst.OPERATION_TYPE} = ${operationType.value}
               |                AND ll.${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false).query}""".appendTo(this)

                "|                AND IFNULL(UPPER(${logConst.CELL}) ,'') = ${
                    cellConditionToCell.second.toSqlNotNull().uppercase()
                }".appendToIf(this, cellConditionToCell.first)

                "|                AND IFNULL(UPPER(${logConst.TARE}) ,'') = ${
                    tareConditionToTare.second.toSqlNotNull().uppercase()
                }".appendToIf(this, tareConditionToTare.first)

                "|                AND IFNULL(${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"
                    .appendToIf(this, useBoxPackToBoxPack.first)

                "|                AND IFNULL(${logConst.PACK}, '') = ${packByTask.toSqlNotNull()}"
                    .appendToIf(this, !packByTask.isNullOrBlank())

                "|                AND ${logConst.DOC_KIT_LOG_ID} IS NULL".appendToIf(this, withKits)

                "|            GROUP BY ${logConst.ART_ID}".appendTo(this)
                "|                , ${logConst.SN}".appendToIf(this, isGroupBySn)
                "|                , ${logConst.UNIT_ID}".appendToIf(this, isGroupByUnitId)

                "|                , ${taskGroupByClause.query}".appendToIf(
                    this,
                    isUseAttributes && attributesToGroupBy.isNullOrEmpty().not()
                )

                "|                , cell".appendToIf(this, isGroupByCell)

                """|        ) AS l
               |            ON t.${taskConst.ART_ID} = l.artID""".appendTo(this)

                "|            AND IFNULL(t.${taskConst.SN}, '') = IFNULL(l.SN, '')".appendToIf(this, isGroupBySn)
                "|            AND IFNULL(t.${taskConst.UNIT_ID}, '') = IFNULL(l.unit_id, '')".appendToIf(
                    this,
                    isGroupByUnitId
                )
                "|            AND ${groupAttributesWhereClause.whereClause}".appendToIf(this, isUseAttributes)
                "|            AND IFNULL(t.${taskConst.CELL}, '') = IFNULL(l.${logConst.CELL}, '')".appendToIf(this, isGroupByCell)

                """|        WHERE
               |            t.${taskConst.DOC_ID} ${docOutIDQuery}
               |            AND t.${taskConst.OPERATION_TYPE} = ${operationType.value}
               |            AND t.${taskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
               |            AND t.${taskConst.ART_ID} != ${Constants.MARKING_ART_ID.toSql()}""".appendTo(this)

                """|            AND t.${taskConst.IS_FINISHED_ART} = 0""".appendTo(this)

                "|            AND UPPER(IFNULL(t.${taskConst.CELL}, '')) = ${
                    cellConditionToCell.second.toSqlNotNull().uppercase()
                }".appendToIf(this, cellConditionToCell.first)
                "|            AND UPPER(IFNULL(t.${taskConst.TARE}, '')) = ${
                    tareConditionToTare.second.toSqlNotNull().uppercase()
                }".appendToIf(this, tareConditionToTare.first)
                "|            AND IFNULL(BoxPack, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"
                    .appendToIf(this, useBoxPackToBoxPack.first)
                "|            AND IFNULL(t.${taskConst.PACK}, '') = ${packByTask.toSqlNotNull()}"
                    .appendToIf(this, !packByTask.isNullOrBlank())

                "|            AND ${taskConst.IS_KIT} = 0".appendToIf(this, withKits)

                "|        GROUP BY t.${taskConst.ART_ID}".appendTo(this)

                "|            , t.${taskConst.CELL}".appendToIf(this, isGroupByCell)
                "|            , t.${taskConst.SN}".appendToIf(this, isGroupBySn)
                "|            , t.${taskConst.UNIT_ID}".appendToIf(this, isGroupByUnitId)

                "|            , ${taskAttributesGroupByClause.query}".appendToIf(
                    this,
                    isUseAttributes && attributesToGroupBy.isNullOrEmpty().not()
                )

                "|        HAVING count<SUM(IFNULL(t.${taskConst.QTY},0)*(1-IFNULL(${taskConst.TOLERANCE}, 0)))".appendTo(this)
                "| ) AS t".appendTo(this)

                """|
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.cell = c.barcode 
               |LEFT JOIN ${DbArtConst.TABLE} AS a on a.id = t.artID
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.artID = dae.art_id""".appendTo(this)

                "|WHERE $filterBlock".appendToIf(this, filterBlock.isNotEmpty())
                // The search condition opens the WHERE clause only when no filter has done so already
                "|${if (filterBlock.isEmpty()) "WHERE" else "AND"} $docDetailsSearchFilterBlock".appendToIf(
                    this,
                    !docDetailsSearchFilterBlock.isNullOrEmpty()
                )

                """|
               |GROUP BY 
               |        t.artID, ${taskGroupByClause.query}""".appendToIf(
                    this,
                    isUseAttributes && attributesToGroupBy.isNullOrEmpty().not()
                )
                "|        , t.cell".appendToIf(this, isGroupByCell && isUseAttributes && attributesToGroupBy.isNullOrEmpty().not())
                "|        , t.SN".appendToIf(this, isGroupBySn && isUseAttributes && attributesToGroupBy.isNullOrEmpty().not())
                "|        , t.task_unit_id".appendToIf(this, isGroupByUnitId && isUseAttributes && attributesToGroupBy.isNullOrEmpty().not())

                "|ORDER BY $sortingBlock".appendToIf(this, sortingBlock.isNotEmpty())
                "|LIMIT $limit OFFSET $offset".appendToIf(this, limit > 0)
            }
        }
    }

    /**
     * Sums the IS_KIT = 1 task rows per article, and per cell when grouping by cell. It then joins
     * the kit logs of these documents, the article kit components (ak) and the non-deleted log
     * rows linked to each kit log per component. For each component, kit_by_item_selected is the
     * logged quantity divided by ak.qty. The outer level takes MIN over the components plus the
     * group-selected quantity as count, and keeps the kit while count < task_qty, with no
     * tolerance. Example: a kit of 2 A and 1 B with 4 A and 1 B logged gives 2 and 1, so count is
     * 1 and a task of 3 is kept.
     */
    private fun getKitQuery(
        docOutIDQuery: String,
    ): String {
        // The result is plain text that query places before UNION ALL, so its column list must
        // match the other branches in count and order. kit_selected_items_qty is the largest
        // logged total among the components. task_is_kit and row_task_type are both fixed to 1 to
        // mark kit rows.
        return with(StringExtensions) {
            // A component with no matching logs gives a NULL sum, which IFNULL turns into 0, so
            // MIN drops the count to 0 for that kit. Cell, tare and pack conditions also restrict
            // the joined log rows. Tare and pack use plain equality against the task row, so a
            // NULL on either side leaves that log row unjoined.
            buildString {
                """|    SELECT
               |        t.${taskConst.ART_ID} AS artID,
               |        0 AS isLog,
               |        MAX(t.task_qty) AS Task,
               |        t.${taskConst.REST_LIMIT} AS tasklimit,
               |        t.task_row_id as rowID,
               |        t.${taskConst.BARCODE} AS barcode,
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
               |        MAX(t.${taskConst.IS_FINISHED_ART}) AS IsFinishedArt,
	           |        ${taskConst.TOLERANCE} as ${taskConst.TOLERANCE},
               |        t.${taskConst.IS_DISABLED} AS is_disabled,
               |        t.${taskConst.PLACE_QTY} AS placeQty,
               |        NULL AS qty_in_pack,
               |        MAX(t.${taskConst.CELL}) AS cell,
               |        MAX(t.${taskConst.TARE}) AS tare,
               |        t.${taskConst.PACK} AS ${taskConst.PACK},
               |        0 AS is_mark_art,
               |        MAX(t.sum_of_logs) AS kit_selected_items_qty,
               |        NULL AS doc_kit_log_id,
               |        1 AS task_is_kit,
               |        1 AS row_task_type""".appendTo(this)

                // The kit branch joins no attribute table, so its attribute columns come from a
                // clause built with nullAsValue set and without a prefix. It is added under the
                // same isUseAttributes flag as the attribute clauses of the other branches, which
                // keeps the column counts of the union equal.
                if (isUseAttributes) {
                    "|        ,${
                        DocFormAttributesSelectClause(
                            fromFieldsConst = DbDocLogsAttributesConst,
                            toFieldsConst = DbDocFormAttributesConst,
                            isNeedFormIdFields = true,
                            isNeedValueFields = true,
                            isNeedValueNameFields = true,
                            nullAsValue = true
                        ).query
                    }".appendTo(this)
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
               |                    AND ${taskConst.OPERATION_TYPE} = ${operationType.value}
               |                    AND ${taskConst.IS_KIT} = 1 """.appendTo(this)

                "|                    AND UPPER(IFNULL(${taskConst.CELL}, '')) = ${
                    cellConditionToCell.second.toSqlNotNull().uppercase()
                }".appendToIf(this, cellConditionToCell.first)

                "|                    AND UPPER(IFNULL(${taskConst.TARE}, '')) = ${
                    tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)
                }".appendToIf(this, tareConditionToTare.first)

                "|                    AND IFNULL(${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"
                    .appendToIf(this, useBoxPackToBoxPack.first)

                "|                    AND IFNULL(${taskConst.PACK}, '') = ${packByTask.toSqlNotNull()}"
                    .appendToIf(this, !packByTask.isNullOrBlank())

                "|                GROUP BY ${taskConst.ART_ID}".appendTo(this)
                "|                         , ${taskConst.CELL}".appendToIf(
                    this,
                    isGroupByCell
                )
                """|   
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
               |                    AND logs.${logConst.ART_ID} = ak.art_id
               |                    AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false, "logs.").query} """.appendTo(this)

                "|                    AND IFNULL(logs.${logConst.CELL}, '') = IFNULL(task.${taskConst.CELL}, '')".appendToIf(this, cellConditionToCell.first)
                "|                    AND logs.${logConst.TARE} = task.${taskConst.TARE}".appendToIf(this, tareConditionToTare.first)
                "|                    AND IFNULL(logs.${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}".appendToIf(this, useBoxPackToBoxPack.first)
                "|                    AND logs.${logConst.PACK} = task.${taskConst.PACK}".appendToIf(this, !packByTask.isNullOrBlank())
                "|            GROUP BY task.${taskConst.ART_ID}, ak.art_id".appendTo(this)
                "|            , task.${taskConst.CELL}, logs.${logConst.CELL}".appendToIf(this, isGroupByCell)

                """| ) as t
               | GROUP BY t.${taskConst.ART_ID}""".appendTo(this)

                "|         , t.${taskConst.CELL}".appendToIf(this, isGroupByCell)
                """| HAVING count < task_qty
               | """.appendTo(this)
            }
        }
    }
}

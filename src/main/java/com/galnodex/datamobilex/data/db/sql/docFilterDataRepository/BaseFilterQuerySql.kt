/*
 * Builds SQLite query text for a document's row lists: one complete query for the marking article,
 * plus reusable WHERE and ORDER BY fragments. getMarkingArtQuery assembles a UNION ALL of task
 * rows and log rows in one StringBuilder, switching optional column lists, joins and conditions on
 * or off by its flags. getFilterBlock and getSortingBlock both turn DocFilterItem lists into SQL
 * through getColumnNameByFilterField. The names they emit refer to aliases (a, dae, t) and
 * computed columns such as CellName or Task, which the surrounding query must define.
 * getDocDetailsSearchFilterBlock builds a free-text OR chain over a fixed set of columns.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import com.galnodex.datamobilex.data.db.consts.IDocTaskConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocTasksAttributesConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesSelectClause

/**
 * Holds no state: every method builds its string only from its arguments and the constants in the
 * companion object.
 */
abstract class BaseFilterQuerySql : Query {

    /**
     * Result-column aliases shared by both union halves and the outer select. Each half must list
     * them in the same order, because UNION ALL matches columns by position, not by name.
     */
    companion object {
        const val ROW_ID_ALIAS = "rowid"

        const val TASK_ROW_ID_ALIAS = "task_row_id"

        const val LOG_ROW_ID_ALIAS = "log_row_id"

        const val IS_LOG_ALIAS = "isLog"

        const val ART_ID_ALIAS = "artID"

        const val BARCODE_ALIAS = "barcode"

        const val CELL_ALIAS = "cell"

        const val TARE_ALIAS = "tare"

        const val TASK_QTY_ALIAS = "taskquant"

        const val LIMIT_QTY_ALIAS = "limitquant"

        const val LOG_QTY_ALIAS = "logquant"

        const val GROUP_SELECTED_QTY_ALIAS = "selectedQty"

        const val CHANGED_PRICE_ALIAS = "ChangedPrice"

        const val COMMENT_ALIAS = "TaskComment"

        const val PRICE_ALIAS = "TaskPrice"

        const val SN_ALIAS = "SN"

        const val UNIT_ID_ALIAS = "unit_id"

        const val TASK_UNIT_ID_ALIAS = "task_unit_id"

        const val TASK_UNIT_QTY_ALIAS = "task_unit_qty"

        const val TASK_UNIT_COEF_ALIAS = "task_unit_coef"

        const val TASK_UNIT_NAME_ALIAS = "task_unit_name"

        const val IS_DISABLED = "is_disabled"


        const val LOG_UNIT_ID_ALIAS = "log_unit_id"

        const val LOG_UNIT_QTY_ALIAS = "log_unit_qty"

        const val LOG_UNIT_COEF_ALIAS = "log_unit_coef"

        const val LOG_UNIT_NAME_ALIAS = "log_unit_name"

        const val LOG_ROWS_COUNT_ALIAS = "LogRowsCount"

        const val IS_FINISHED_ART_ALIAS = "IsFinishedArt"

        const val BOX_QTY_ALIAS = "box_qty"

        const val TOLERANCE_ALIAS = "artTolerance"

        const val PLACE_QTY = "placeQty"

        const val NOT_COMPARED_KM_TEXT = "Не сопоставлено КМ"
        /**
         * Fallback name placed inside single quotes in the COALESCE name expressions used below,
         * for rows whose article has no name.
         */
        const val UNKNOWN_ART_TEXT = "Неизвестный товар"
        const val UNKNOWN_CELL_TEXT = "Без названия"
    }

    /**
     * Returns one row of marking-article quantity for the given documents and operation type. Task
     * quantities are summed and log quantities subtracted. For example, task rows of 5 and 3 and
     * logs totalling 2 give taskquant 6. Each Pair's first value decides whether its condition is
     * added, and its second value is the text compared. Both halves keep only
     * Constants.MARKING_ART_ID, so the final GROUP BY artID yields at most one row, or none when
     * nothing matches. Non-aggregated outer columns take their value from one row of the group, as
     * SQLite allows for bare columns.
     */
    fun getMarkingArtQuery(
        taskConst: IDocTaskConst,
        logConst: IDocLogConst,
        docOutIdList: List<String>,
        operationType: OperationType,
        cellConditionToCell: Pair<Boolean, String?>,
        tareConditionToTare: Pair<Boolean, String?>,
        packConditionToPack: Pair<Boolean, String?>,
        useBoxPackToBoxPack: Pair<Boolean, String?>,
        isUseAttributes: Boolean,
        withKitFields: Boolean = false
    ): String {
        // The outer attribute list has no prefix and reads the column names that the two inner
        // clauses produce. Those inner clauses use DbDocFormAttributesConst as their target, so
        // all three lists line up.
        val attributeFields = DocFormAttributesSelectClause(
            prefix = "",
            fromFieldsConst = DbDocFormAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedValueFields = true,
            isNeedFormIdFields = true,
            isNeedValueNameFields = true
        )
        // Reads from the ta alias, which is joined below only when isUseAttributes is set. The
        // same flag gates both this field list and the join.
        val taskAttributeFields = DocFormAttributesSelectClause(
            prefix = "ta.",
            fromFieldsConst = DbDocTasksAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedValueFields = true,
            isNeedFormIdFields = true,
            isNeedValueNameFields = true
        )
        // Reads from the la alias, which is joined under the same isUseAttributes flag as this
        // field list.
        val logAttributeFields = DocFormAttributesSelectClause(
            prefix = "la.",
            fromFieldsConst = DbDocLogsAttributesConst,
            toFieldsConst = DbDocFormAttributesConst,
            isNeedValueFields = true,
            isNeedFormIdFields = true,
            isNeedValueNameFields = true
        )
        // Append order matters. Each fixed column list ends without a trailing comma, and every
        // optional fragment starts with its own comma, so toggling withKitFields or
        // isUseAttributes keeps the select list valid. The task half's optional conditions must
        // follow its WHERE line and come before UNION ALL. The log half's optional conditions must
        // come before its GROUP BY. Cell and tare are compared in upper case on both sides, and
        // the SQL literal is uppercased too. Pack and box are compared as-is. IFNULL makes a NULL
        // column compare as an empty string. The log half is grouped by COMPARED_ART_ID, so its
        // SUMs collapse every matching log row into one.
        return buildString {
            """|SELECT
               |    0 AS $ROW_ID_ALIAS,
               |    -1 AS $TASK_ROW_ID_ALIAS,
               |    $LOG_ROW_ID_ALIAS AS $LOG_ROW_ID_ALIAS,
               |    -1 AS $IS_LOG_ALIAS,
               |    $ART_ID_ALIAS AS $ART_ID_ALIAS,
               |    $BARCODE_ALIAS AS $BARCODE_ALIAS,
               |    $CELL_ALIAS AS $CELL_ALIAS,
               |    $TARE_ALIAS AS $TARE_ALIAS,
               |    SUM($TASK_QTY_ALIAS) - SUM($LOG_QTY_ALIAS) AS $TASK_QTY_ALIAS, -- SUM($TASK_QTY_ALIAS) - $GROUP_SELECTED_QTY_ALIAS - $LOG_QTY_ALIAS AS $TASK_QTY_ALIAS,
               |    $LIMIT_QTY_ALIAS AS $LIMIT_QTY_ALIAS,
               |    0 AS $LOG_QTY_ALIAS,
               |    0 AS $GROUP_SELECTED_QTY_ALIAS,
               |    0 AS $CHANGED_PRICE_ALIAS,
               |    $COMMENT_ALIAS AS $COMMENT_ALIAS,
               |    $SN_ALIAS AS $SN_ALIAS,
               |    $UNIT_ID_ALIAS AS $UNIT_ID_ALIAS,
               |    $TASK_UNIT_ID_ALIAS AS $TASK_UNIT_ID_ALIAS,
               |    SUM($TASK_UNIT_QTY_ALIAS) AS $TASK_UNIT_QTY_ALIAS,
               |    $TASK_UNIT_NAME_ALIAS AS $TASK_UNIT_NAME_ALIAS,
               |    $TASK_UNIT_COEF_ALIAS AS $TASK_UNIT_COEF_ALIAS,
               |    $LOG_UNIT_ID_ALIAS AS $LOG_UNIT_ID_ALIAS,
               |    $LOG_UNIT_QTY_ALIAS AS $LOG_UNIT_QTY_ALIAS,
               |    $LOG_UNIT_NAME_ALIAS AS $LOG_UNIT_NAME_ALIAS,
               |    $LOG_UNIT_COEF_ALIAS AS $LOG_UNIT_COEF_ALIAS,
               |    $PRICE_ALIAS AS $PRICE_ALIAS,
               |    0 AS $LOG_ROWS_COUNT_ALIAS,""".appendTo(this)

            """|    $IS_FINISHED_ART_ALIAS AS $IS_FINISHED_ART_ALIAS,""".appendTo(this)
            """|    $TOLERANCE_ALIAS AS $TOLERANCE_ALIAS,
               |    $PLACE_QTY AS $PLACE_QTY,
               |    $IS_DISABLED AS $IS_DISABLED""".appendTo(this)
            """|    ,
                    NULL AS kit_selected_items_qty,
                    NULL AS doc_kit_log_id,
               |    0 AS task_is_kit,
               |    0 AS row_task_type
            """.appendToIf(this, withKitFields)
            "|    ,${attributeFields.query}".appendToIf(this, isUseAttributes)
            """|FROM (
               |    SELECT
               |        0 AS $ROW_ID_ALIAS,
	           |        IFNULL(comparedTask.${taskConst.ID}, '') AS $TASK_ROW_ID_ALIAS,
               |        null AS $LOG_ROW_ID_ALIAS,
	           |        0 AS $IS_LOG_ALIAS,
               |        IFNULL(${taskConst.ART_ID}, '') AS $ART_ID_ALIAS,
               |        ${taskConst.BARCODE} AS $BARCODE_ALIAS,
               |        ${taskConst.CELL} AS $CELL_ALIAS,
               |        ${taskConst.TARE} AS $TARE_ALIAS,
               |        ${taskConst.QTY} AS $TASK_QTY_ALIAS,
               |        ${taskConst.REST_LIMIT} AS $LIMIT_QTY_ALIAS,
               |        0 AS $LOG_QTY_ALIAS,
               |        ${taskConst.GROUP_SELECTED_QTY} AS $GROUP_SELECTED_QTY_ALIAS,
               |        0 AS $CHANGED_PRICE_ALIAS,
               |        ${taskConst.COMMENT} AS $COMMENT_ALIAS,
               |        ${taskConst.SN} AS $SN_ALIAS,
               |        ${taskConst.UNIT_ID} AS $UNIT_ID_ALIAS,
               |        ${taskConst.UNIT_ID} AS $TASK_UNIT_ID_ALIAS,
               |        ${taskConst.UNIT_QTY} AS $TASK_UNIT_QTY_ALIAS,
               |        ${taskConst.UNIT_NAME} AS $TASK_UNIT_NAME_ALIAS,
               |        ${taskConst.UNIT_COEF} AS $TASK_UNIT_COEF_ALIAS,
               |        null AS $LOG_UNIT_ID_ALIAS,
               |        null AS $LOG_UNIT_QTY_ALIAS,
               |        null AS $LOG_UNIT_NAME_ALIAS,
               |        null AS $LOG_UNIT_COEF_ALIAS,
               |        ${taskConst.PRICE} AS $PRICE_ALIAS,
               |        0 AS $LOG_ROWS_COUNT_ALIAS,""".appendTo(this)
            """|        IFNULL(${taskConst.IS_FINISHED_ART}, 0) AS $IS_FINISHED_ART_ALIAS,""".appendTo(this)
            """|        IFNULL(${taskConst.TOLERANCE}, 0) AS $TOLERANCE_ALIAS,
               |       ${taskConst.PLACE_QTY} AS $PLACE_QTY,
               |       ${taskConst.IS_DISABLED} AS $IS_DISABLED""".appendTo(this)
            "|       ,${taskAttributeFields.query}".appendToIf(this, isUseAttributes)
            """|    FROM
	           |		${taskConst.TABLE} AS comparedTask""".appendTo(this)
            """|        LEFT JOIN ${DbDocTasksAttributesConst.TABLE} AS ta
               |            ON comparedTask.${taskConst.ID} = ta.task_id""".appendToIf(this, isUseAttributes)
            """|	WHERE
	           |		comparedTask.${taskConst.DOC_ID} ${docOutIdList.toSqlIn()} 
	           |		AND ${taskConst.QTY} > 0
               |        AND ${taskConst.ART_ID} = ${Constants.MARKING_ART_ID.toSql()}
               |        AND ${taskConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)
            """|        AND UPPER(${taskConst.CELL}) = ${cellConditionToCell.second.toSqlNotNull().uppercase()}""".appendToIf(
                this, cellConditionToCell.first
            )
            """|        AND IFNULL(UPPER(${taskConst.TARE}), '') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}""".appendToIf(
                this, tareConditionToTare.first
            )
            """|        AND IFNULL(${taskConst.PACK}, '') = ${packConditionToPack.second.toSqlNotNull()}""".appendToIf(
                this, packConditionToPack.first
            )
            """|        AND IFNULL(${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}""".appendToIf(
                this, useBoxPackToBoxPack.first
            )
            """|        
               |    UNION ALL
               |    
               |    SELECT
               |        0 AS $ROW_ID_ALIAS,
               |        null AS $TASK_ROW_ID_ALIAS,
               |        comparedLog.${logConst.ID} AS $LOG_ROW_ID_ALIAS,
               |        0 AS $IS_LOG_ALIAS,
               |        IFNULL(${logConst.COMPARED_ART_ID}, '') AS $ART_ID_ALIAS,
               |        ${logConst.BARCODE} AS $BARCODE_ALIAS,
               |        ${logConst.CELL} AS $CELL_ALIAS,
               |        ${logConst.TARE} AS $TARE_ALIAS,
               |        0 AS $TASK_QTY_ALIAS,
               |        0 AS $LIMIT_QTY_ALIAS,
               |        SUM(IFNULL(${logConst.QTY}, 0)) AS $LOG_QTY_ALIAS,
               |        0 AS $GROUP_SELECTED_QTY_ALIAS,
               |        0 AS $CHANGED_PRICE_ALIAS,
               |        '' AS $COMMENT_ALIAS,
               |        ${logConst.SN} AS $SN_ALIAS,
               |        ${logConst.UNIT_ID} AS $UNIT_ID_ALIAS,
               |        null AS $TASK_UNIT_ID_ALIAS,
               |        null AS $TASK_UNIT_QTY_ALIAS,
               |        null AS $TASK_UNIT_NAME_ALIAS,
               |        null AS $TASK_UNIT_COEF_ALIAS,
               |        ${logConst.UNIT_ID} AS $LOG_UNIT_ID_ALIAS,
               |        SUM(${logConst.UNIT_QTY}) AS $LOG_UNIT_QTY_ALIAS,
               |        ${logConst.UNIT_NAME} AS $LOG_UNIT_NAME_ALIAS,
               |        ${logConst.UNIT_COEF} AS $LOG_UNIT_COEF_ALIAS,
               |        0 AS $PRICE_ALIAS,
               |        0 AS $LOG_ROWS_COUNT_ALIAS,""".appendTo(this)
            """|        0 AS $IS_FINISHED_ART_ALIAS,""".appendTo(this)
            """|        0 AS $TOLERANCE_ALIAS,
               |        NULL AS $PLACE_QTY,
               |        0 AS $IS_DISABLED""".appendTo(this)
            "|        ,${logAttributeFields.query}".appendToIf(this, isUseAttributes)
            """|    FROM
		       |    	${logConst.TABLE} AS comparedLog""".appendTo(this)
            """|    LEFT JOIN ${DbDocLogsAttributesConst.TABLE} AS la
               |        ON comparedLog.${logConst.ID} = la.log_id""".appendToIf(this, isUseAttributes)
            """|    WHERE
		       |    	comparedLog.${logConst.DOC_ID} ${docOutIdList.toSqlIn()} 
		       |    	AND ${logConst.COMPARED_ART_ID} = ${Constants.MARKING_ART_ID.toSql()}
		       |    	AND ${logConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)
            """|        AND IFNULL(UPPER(${logConst.CELL}), '') = ${cellConditionToCell.second.toSqlNotNull().uppercase()}""".appendToIf(
                this, cellConditionToCell.first
            )
            """|        AND IFNULL(UPPER(${logConst.TARE}), '') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}""".appendToIf(
                this, tareConditionToTare.first
            )
            """|        AND IFNULL(${logConst.PACK}, '') = ${packConditionToPack.second.toSqlNotNull()}""".appendToIf(
                this, packConditionToPack.first
            )
            """|        AND IFNULL(${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}""".appendToIf(
                this, useBoxPackToBoxPack.first
            )
            """|    GROUP BY ${logConst.COMPARED_ART_ID}
               |)
               |GROUP BY $ART_ID_ALIAS""".appendTo(this)
        }
    }
    /**
     * Получение наименования столбца по DocFilterField
     */
    protected fun getColumnNameByFilterField(filterField: DocFilterField): String {
        // Starts empty, so DocFilterType.NONE and a DOC_ROW_FORM item without an attribute number
        // both return "".
        var fieldName = ""

        when (filterField.type) {
            DocFilterType.NONE -> {
            }

            DocFilterType.NAME -> {
                // Prefers the article name, then the EGAIS name, then the unknown-article text.
                // The caller's query must expose aliases a and dae.
                fieldName = "COALESCE(a.name, dae.art_name, '$UNKNOWN_ART_TEXT')"
            }

            DocFilterType.ATTR1 -> {
                fieldName = "Attr1"
            }

            DocFilterType.ATTR2 -> {
                fieldName = "Attr2"
            }

            DocFilterType.ATTR3 -> {
                fieldName = "Attr3"
            }

            DocFilterType.ATTR4 -> {
                fieldName = "Attr4"
            }

            DocFilterType.ATTR5 -> {
                fieldName = "Attr5"
            }

            DocFilterType.ATTR6 -> {
                fieldName = "Attr6"
            }

            DocFilterType.ATTR7 -> {
                fieldName = "Attr7"
            }

            DocFilterType.ATTR8 -> {
                fieldName = "Attr8"
            }

            DocFilterType.ATTR9 -> {
                fieldName = "Attr9"
            }

            DocFilterType.ATTR10 -> {
                fieldName = "Attr10"
            }

            DocFilterType.EGAIS_NAME -> {
                // Requires the caller's query to join the EGAIS table under alias dae.
                fieldName = "dae.art_name"
            }

            DocFilterType.CELL_NAME -> {
                // CellName, TareName, Qty, Task, isDone, rowId and isLog are bare column names.
                // They must exist as columns or aliases in the query this fragment is placed into.
                fieldName = "CellName"
            }

            DocFilterType.TARE_NAME -> {
                fieldName = "TareName"
            }

            DocFilterType.SELECTED_QTY -> {
                fieldName = "Qty"
            }

            DocFilterType.TASK_QTY -> {
                fieldName = "Task"
            }

            DocFilterType.IS_DONE -> {
                fieldName = "isDone"
            }

            DocFilterType.TASK_ROW_ID -> {
                // Task and log row ids are qualified with t., so the caller's query must alias its
                // source as t.
                fieldName = "t.task_row_id"
            }

            DocFilterType.ROW_ID -> {
                fieldName = "rowId"
            }

            DocFilterType.LOG_ROW_ID -> {
                fieldName = "t.log_row_id"
            }

            DocFilterType.IS_LOG -> {
                fieldName = "isLog"
            }

            DocFilterType.DOC_ROW_FORM -> {
                // Maps the form's attributeNum to its value column through
                // DbDocFormAttributesConst.getValueField. A null form or a null attributeNum falls
                // through to "".
                fieldName = filterField.form?.attributeNum
                    ?.let { DbDocFormAttributesConst.getValueField(it) } ?: ""
            }
        }

        return fieldName
    }
    /**
     * Получение запроса части "WHERE"
     */
    fun getFilterBlock(filterItems: List<DocFilterItem>): String {
        // Stays "" when the list is empty or every item is empty, so callers can test for an empty
        // string before adding a WHERE or AND.
        var strQuery = ""

        // Returns an empty string unless at least one item is non-empty. Once one is, every
        // non-empty item becomes a LIKE condition (the sort-only items appended for the filter
        // have no value and would match every row: '%%'). The OR chain is wrapped in
        // parentheses so it can be joined to other conditions with AND. For example, a name item
        // plus a cell item gives "(COALESCE(...) LIKE ... OR CellName LIKE ...)".
        if (filterItems.isNotEmpty() && filterItems.any { !it.isEmpty() }) {
            strQuery = filterItems.filterNot { it.isEmpty() }.map {
                // Items keep their list order. Each value goes through toSqlLike before being
                // placed after LIKE.
                getColumnNameByFilterField(it.filterBy) to it.filterValue
            }.joinToString(" OR ", "(", ")") { (fieldName, filterValue) ->
                "$fieldName LIKE ${filterValue.toSqlLike()}"
            }
        }

        return strQuery
    }
    /**
     * Фильтр для поиска с панелью детализации
     */
    fun getDocDetailsSearchFilterBlock(searchText: String?, egaisTableName: String? = null): String? {
        // Null or empty search text returns null rather than "", which tells the caller to add no
        // search condition at all.
        if (searchText.isNullOrEmpty()) return null
        val searchLike = searchText.toSqlLike()
        // With a non-empty egaisTableName, the name match uses that table name as the alias for
        // art_name and falls back to the unknown-article text. Otherwise only a.name is matched.
        val nameField = egaisTableName?.takeIf { it.isNotEmpty() }?.run {
            "COALESCE(a.name, $egaisTableName.art_name, '$UNKNOWN_ART_TEXT') LIKE $searchLike"
        } ?: "a.name LIKE $searchLike"
        // Every listed column gets the same LIKE pattern, joined by OR. The chain has no outer
        // parentheses, so a caller combining it with other conditions by AND must add them itself.
        // The query must provide alias a and the columns Attr1..Attr10, art_price_1..3 and SN.
        val query = """
                |   $nameField OR
                |   Attr1 LIKE $searchLike OR
                |   Attr2 LIKE $searchLike OR
                |   Attr3 LIKE $searchLike OR
                |   Attr4 LIKE $searchLike OR
                |   Attr5 LIKE $searchLike OR
                |   Attr6 LIKE $searchLike OR
                |   Attr7 LIKE $searchLike OR
                |   Attr8 LIKE $searchLike OR
                |   Attr9 LIKE $searchLike OR
                |   Attr10 LIKE $searchLike OR
                |   a.price LIKE $searchLike OR
                |   art_price_1 LIKE $searchLike OR
                |   art_price_2 LIKE $searchLike OR
                |   art_price_3 LIKE $searchLike OR
                |   SN LIKE $searchLike
            """.trimSqlQuery()
        return query
    }

    open fun getSortingBlock(filterItems: List<DocFilterItem>): String {
        var strQuery = ""

        // Items marked NO_SORT are dropped. The rest keep their list order, which becomes the sort
        // priority.
        val filteredList = filterItems.filter { it.sortType != SortTypeFields.NO_SORT }
        // Returns "" when nothing is sorted, so the caller can leave out ORDER BY.
        if (filteredList.isEmpty()) return strQuery

        // Each item becomes its column name followed by sortType.toSql(), joined with ", ". For
        // example, a NAME item and a TASK_QTY item give "COALESCE(...) <sort>, Task <sort>".
        strQuery = filteredList.map {
            getColumnNameByFilterField(it.filterBy) to it.sortType.toSql()
        }.joinToString(", ", "", "") { (fieldName, sort) -> "$fieldName $sort" }

        return strQuery
    }

}

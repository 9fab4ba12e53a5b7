/*
 * Builds the SQL text of a query that lists a document's task rows, per article and cell, that are
 * still short of their required quantity. The `query` getter concatenates fixed and conditional
 * fragments into one statement. It left-joins a subquery that totals matching log rows onto the
 * task table, then adds joins to the cell, article and excise-article tables for display fields.
 * The constructor flags decide which tare and box filters are added and which columns the log
 * subquery, the join and the outer grouping use.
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
import java.util.Locale

/**
 * `tareConditionToTare` and `useBoxPackToBoxPack` pair an on/off flag with the value to compare
 * against. When a flag is on, the same filter is added both inside the log subquery and in the
 * outer WHERE, so logged and tasked quantities are restricted alike. The grouping flags for SN and
 * unit also act in two places, while `isGroupByTare` affects only the outer GROUP BY.
 */
class SelectRowsFilterLostSelectByTareSql(
    private val docOutIdList: List<String>,
    private val cell: Cell,
    private val operationType: OperationType,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val isGroupByTare: Boolean,
    private val isGroupBySn: Boolean,
    private val isGroupByUnitId: Boolean,
    private val useBoxPackToBoxPack: Pair<Boolean, String?>,
    private val filterItems: List<DocFilterItem>
) : BaseFilterQuerySql() {

    /**
     * This fragment is rendered once and placed directly after a document-id column. It is reused
     * in both the log subquery and the outer WHERE, so both sides are limited to the same set of
     * documents.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * Short aliases keep the long interpolations readable. Log-table columns appear only inside
     * the subquery aliased `ll`, and task-table columns are used under alias `t`.
     */
    private val logConst = DbDocLogConst
    private val taskConst = DbDocTaskConst
    /**
     * A getter rather than a stored value, so the full string is rebuilt on every read. Fragment
     * order must follow SQL clause order, and each fragment that starts with a comma or AND must
     * directly follow the clause it extends.
     */
    override val query: String get() {
        // An empty filter block is skipped entirely further down, so no dangling `AND` is emitted.
        val filterBlock = getFilterBlock(filterItems)
        // When this block is empty, the ORDER BY clause is omitted and row order is left to the
        // database.
        val sortingBlock = getSortingBlock(filterItems)
        // Every fragment is appended to this one buffer in sequence. The string is produced only
        // once, at the end.
        val builder = StringBuilder()
        // The margin-prefixed fragments are trimmed by StringExtensions when appended
        with(StringExtensions) {
            """|SELECT
               |    IFNULL(t.${taskConst.ART_ID}, '') AS artID,
               |    0 AS isLog,
               |    IFNULL(SUM(t.${taskConst.QTY}), 0) AS Task,
               |    COALESCE(t.${taskConst.REST_LIMIT}, a.rest, 0) AS tasklimit,
               |    IFNULL(t.${taskConst.ID}, 0) AS rowID,
               |    IFNULL(t.${taskConst.BARCODE}, '') AS barcode,
               |    IFNULL(t.${taskConst.SN}, '') AS SN,
               |    t.${taskConst.UNIT_ID} AS task_unit_id,
               |    SUM(t.${taskConst.UNIT_QTY}) AS task_unit_qty,
               |    t.${taskConst.UNIT_NAME} AS task_unit_name,
               |    t.${taskConst.UNIT_COEF} AS task_unit_coef,
               |    l.${taskConst.UNIT_ID} AS log_unit_id,
               |    SUM(l.${taskConst.UNIT_QTY}) AS log_unit_qty,
               |    l.${taskConst.UNIT_NAME} AS log_unit_name,
               |    l.${taskConst.UNIT_COEF} AS log_unit_coef,
               |    IFNULL(t.${taskConst.COMMENT}, '') AS TaskComment,
               |    IFNULL(t.${taskConst.PRICE}, '') AS TaskPrice,
               |    IFNULL(l.qty, 0) + IFNULL(sum(t.${taskConst.GROUP_SELECTED_QTY}), 0) AS count,
               |    COALESCE(a.name,  dae.art_name, 'Неизвестный товар') AS name,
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
               |    IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
               |    IFNULL(l.ChangedPrice, 0) AS ChangedPrice,
               |    COALESCE(c.name, t.${taskConst.TARE}, '') AS TareName,
               |    IFNULL(a.price, 0) AS price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    IFNULL(a.sn_types, '[]') AS sn_types,
               |    IFNULL(t.${taskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
               |    COALESCE(NULLIF(t.${taskConst.TOLERANCE}, 0), IFNULL(a.tolerance, 0)) AS artTolerance,
               |    null AS qty_in_pack
               |FROM
               |    ${taskConst.TABLE} AS t
               |LEFT JOIN (
               |    SELECT
               |        ${logConst.ART_ID} AS artID,
               |        ${logConst.DOC_ID} AS docID,
               |        sum(${logConst.QTY}) AS qty,
               |        MAX(${logConst.CHANGED_PRICE}) AS ChangedPrice,
               |        ${logConst.SN} AS SN,
               |        ${logConst.UNIT_ID} AS unit_id,
               |        SUM(${logConst.UNIT_QTY}) AS unit_qty,
               |        ${logConst.UNIT_NAME} AS unit_name,
               |        ${logConst.UNIT_COEF} AS unit_coef,
               |        ${logConst.ID} AS rowID
               |    FROM
               |        ${logConst.TABLE} AS ll
               |    WHERE
               |        ${logConst.DOC_ID} $docOutIDQuery
               |        AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false).query}
               |        AND IFNULL(${logConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |        AND ${logConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(builder)
            """|        AND IFNULL(UPPER(${logConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}""".appendToIf(
                builder,
                tareConditionToTare.first
            )
            """|        AND IFNULL(${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}""".appendToIf(
                builder,
                useBoxPackToBoxPack.first
            )
            """|    GROUP BY ${logConst.ART_ID}""".appendTo(builder)
            """|        , ${logConst.SN}""".appendToIf(
                builder,
                isGroupBySn
            )
            """|        , ${logConst.UNIT_ID}""".appendToIf(
                builder,
                isGroupByUnitId
            )
            """|) AS l
               |    ON t.${taskConst.ART_ID} = l.artID""".appendTo(builder)
            """|    AND IFNULL(t.${taskConst.SN}, '') = IFNULL(l.SN, '')""".appendToIf(
                builder,
                isGroupBySn
            )
            """|    AND IFNULL(t.${taskConst.UNIT_ID}, '') = IFNULL(l.unit_id, '')""".appendToIf(
                builder,
                isGroupByUnitId
            )
            """| LEFT JOIN ${DbCellConst.TABLE} AS c ON t.${taskConst.TARE} = c.barcode 
               | LEFT JOIN ${DbArtConst.TABLE} AS a on a.id = t.${taskConst.ART_ID}
               | LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.${taskConst.ART_ID} = dae.art_id
               |WHERE
               |    t.${taskConst.DOC_ID} $docOutIDQuery
               |    AND t.${taskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}""".appendTo(builder)
            """|    AND $filterBlock""".appendToIf(
                builder,
                filterBlock.isNotEmpty()
            )
            """|    AND t.${taskConst.OPERATION_TYPE} = ${operationType.value}
               |    AND t.${taskConst.CELL} = ${cell.barcode.toSqlNotNull()}
               |    AND t.${taskConst.IS_FINISHED_ART} = 0""".appendTo(builder)
            """|    AND IFNULL(UPPER(t.${taskConst.TARE}), '') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}""".appendToIf(
                builder,
                tareConditionToTare.first
            )
            """|    AND IFNULL(BoxPack, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}""".appendToIf(
                builder,
                useBoxPackToBoxPack.first
            )
            """| GROUP BY t.${taskConst.ART_ID}""".appendTo(builder)
            """|    , t.${taskConst.TARE}""".appendToIf(
                builder,
                isGroupByTare
            )
            """|    , t.${taskConst.SN}""".appendToIf(
                builder,
                isGroupBySn
            )
            """|    , t.${taskConst.UNIT_ID}""".appendToIf(
                builder,
                isGroupByUnitId
            )
            """| HAVING count<SUM(IFNULL(t.${taskConst.QTY},0)*(1-artTolerance))""".appendTo(builder)
            """| ORDER BY $sortingBlock""".appendToIf(
                builder,
                sortingBlock.isNotEmpty()
            )
        }
        // The HAVING clause keeps a group only when `count` (logged qty plus summed group-selected
        // qty) is below the summed task qty scaled by (1 − artTolerance). Tolerance comes from the
        // task row if it is non-zero, otherwise from the article, otherwise 0. Example: task qty
        // 10 and tolerance 0.1 give a threshold of 9, so a count of 8 is listed and a count of 9
        // is dropped. With no matching log rows, count falls back to the group-selected sum or 0.
        // Tare comparisons uppercase both the column and the rendered literal, so they ignore
        // case.
        return builder.toString()
    }
}

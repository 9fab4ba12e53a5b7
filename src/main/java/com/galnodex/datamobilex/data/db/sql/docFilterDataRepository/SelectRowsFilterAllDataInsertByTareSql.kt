/*
 * Builds the text of an SQLite query that totals document log and task quantities per article for
 * the given documents in one cell, optionally narrowed to one tare. Four UNION ALL branches read
 * log and task rows of the SELECT and INSERT operation types, and each branch puts its quantity
 * into a different column. The middle subquery groups these rows by artID and sums the columns.
 * The result is then joined to the cell table for the tare name and to the article table for
 * names, attributes and prices. Filter and sort clauses built from filterItems are appended last,
 * and the whole text is rebuilt on every read of query.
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
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import java.util.Locale

/**
 * обобщаяющий данные Логов и Заданий в разрезе архикулов для ввода, но по ячейке приемке
 * конкретного ШК и фильтрует по коду тары, где происходил ввод
 */
class SelectRowsFilterAllDataInsertByTareSql(
    private val docOutIdList: List<String>,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val cell: Cell,
    private val filterItems: List<DocFilterItem>
) : BaseFilterQuerySql() {
    // условие вхождения в список документов
    private val docOutIDQuery: String = docOutIdList.toSqlIn()

    /**
     * Every branch repeats the same three conditions: the document list, the cell barcode and,
     * only when tareConditionToTare.first is true, the tare value. A change to one branch's
     * filtering usually has to be made in all four. The cell barcode and tare value become
     * literals through toSqlNotNull and are then uppercased with Locale.ROOT. So a tare given as
     * "box1" is compared as the uppercased literal for "BOX1".
     */
    override val query: String
        get() {
            // The filter and sort fragments come from the base class helpers and are computed
            // before any SQL text is built. They are applied to the outer query, after grouping
            // and both joins, so they work on the aliases t, a and c. An empty string means no
            // WHERE or ORDER BY clause is appended at all.
            val filterBlock = getFilterBlock(filterItems)
            // How the outer columns are derived, traced through the branches. Take an article with
            // a SELECT log row of qty 4, an INSERT log row of qty 3 and an INSERT task row with
            // group selected qty 2. Task is 4, taken only from SELECT rows. count is 3 + 2 = 5,
            // since logquant and selectedQty are filled only by the INSERT branches. isLog is
            // MIN(0, 0, 0) = 0; it becomes 1 only when every row of the article comes from the
            // SELECT task branch.
            val sortingBlock = getSortingBlock(filterItems)
            // Fragments are appended strictly in order, because each optional AND line must land
            // inside the WHERE of the branch it follows, before the next UNION ALL. tasklimit uses
            // the article's rest only when the summed limitquant is NULL. That happens only if all
            // of an article's rows come from the INSERT log branch, which gives NULL; the other
            // branches give a qty or 0. For example, INSERT log rows alone with qty 3 and 2 give
            // count 5 and tasklimit equal to a.rest, or 0 if the article is unknown.
            val sb = StringBuilder()

            // appendTo / appendToIf - расширения из StringExtensions
            with(StringExtensions) {
                """|SELECT
               |    IFNULL(t.artID, '') AS artID,
               |    IFNULL(t.isLog, 1) AS isLog,
               |    IFNULL(a.name,'Неизвестный товар') AS name,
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
               |    IFNULL(a.price, 0) AS price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    IFNULL(a.sn_types, '[]') AS sn_types,
               |    IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
               |    IFNULL(a.measure_type, 0) AS MeasureType,
               |    IFNULL(t.barcode, '') AS barcode,
               |    IFNULL(t.SN, '') AS SN,
               |    IFNULL(t.TaskComment, '') AS TaskComment,
               |    IFNULL(t.TaskPrice, 0) AS TaskPrice,
               |    IFNULL(t.logquant + t.selectedQty, 0) AS count,
               |    IFNULL(t.taskquant, 0) AS Task,
               |    IFNULL(t.ChangedPrice, 0) AS ChangedPrice,
               |    COALESCE(t.limitquant, a.rest, 0) AS tasklimit,
               |    COALESCE(c.name, t.tare, '') AS TareName,
               |    IFNULL(t.rowid, 0) AS rowID,
               |    0 AS IsFinishedArt,
               |    0 AS artTolerance,
               |    null AS qty_in_pack
               """.appendTo(sb)

                // The same false flag goes to DeletedReferenceIdSubQuery in both log branches, the
                // SELECT one and the INSERT one, so the two branches apply one and the same
                // deleted-reference condition. The task branches get no such condition.
                val isDeleted = false
                """|FROM (
               |    SELECT
               |        t.artID,
               |        MAX(t.rowid) AS rowid,
               |        MIN(t.isLog) AS isLog,
               |        MAX(t.barcode) AS barcode,
               |        SUM(t.taskquant) AS taskquant,
               |        SUM(t.limitquant) AS limitquant,
               |        SUM(t.selectedQty) AS selectedQty, 
               |        MAX(t.tare) AS tare,
               |        SUM(t.logquant) AS logquant,
               |        MAX(ChangedPrice) as ChangedPrice,
               |        MAX(t.TaskComment) AS TaskComment, 
               |        GROUP_CONCAT(t.SN, ', ') AS SN, 
               |        MAX(t.TaskPrice) AS TaskPrice
               |    FROM (
               |        SELECT
               |            ${DbDocLogConst.ID} AS rowid,
               |            0 AS isLog,
               |            ${DbDocLogConst.ART_ID} AS artID,
               |            ${DbDocLogConst.BARCODE} AS barcode,
               |            IFNULL(${DbDocLogConst.TARE}, '') AS tare,
               |            ${DbDocLogConst.QTY} AS taskquant,
               |            ${DbDocLogConst.QTY} AS limitquant,
               |            0 AS selectedQty,
               |            0 AS logquant,
               |            null AS ChangedPrice,
               |            '' AS TaskComment,
               |            ${DbDocLogConst.SN} AS SN,
               |            0 AS TaskPrice
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND ${DbDocLogConst.DOC_ID} $docOutIDQuery      
               |            AND ${
                    DeletedReferenceIdSubQuery(
                        DbDocLogConst,
                        OperationType.SELECT,
                        docOutIdList,
                        isDeleted,
                    ).query
                }""".appendTo(sb)

                "|            AND ${DbDocLogConst.CELL} = ${cell.barcode.toSqlNotNull().uppercase(Locale.ROOT)}".appendTo(sb)
                "|            AND IFNULL(UPPER(${DbDocLogConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(
                    sb,
                    tareConditionToTare.first
                )

                """|        UNION ALL
               |        SELECT 
               |            ${DbDocTaskConst.ID} AS rowid,
               |            1 AS isLog,
               |            IFNULL(${DbDocTaskConst.ART_ID}, '') AS artID,
               |            ${DbDocTaskConst.BARCODE} AS barcode,
               |            ${DbDocTaskConst.TARE} AS tare,
               |            ${DbDocTaskConst.GROUP_SELECTED_QTY} AS taskquant,
               |            0 AS limitquant,
               |            0 AS logquant,
               |            0 AS selectedQty,
               |            0 AS ChangedPrice, 
               |            ${DbDocTaskConst.COMMENT} AS TaskComment,
               |            ${DbDocTaskConst.SN} AS SN,
               |            ${DbDocTaskConst.PRICE} AS TaskPrice
               |        FROM
               |            ${DbDocTaskConst.TABLE} 
               |        WHERE
               |            ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND ${DbDocTaskConst.DOC_ID} $docOutIDQuery 
               |            AND ${DbDocTaskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()} 
               |            AND ${DbDocTaskConst.GROUP_SELECTED_QTY} > 0""".appendTo(sb)

                "|            AND ${DbDocTaskConst.CELL} = ${this@SelectRowsFilterAllDataInsertByTareSql.cell.barcode.toSqlNotNull().uppercase(Locale.ROOT)}".appendTo(sb)
                "|            AND IFNULL(${DbDocTaskConst.TARE}, '') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(
                    sb,
                    tareConditionToTare.first
                )

                """|        UNION ALL
               |        SELECT
               |            ${DbDocLogConst.ID} AS rowid,
               |            0 AS isLog,
               |            ${DbDocLogConst.ART_ID} AS artID,
               |            ${DbDocLogConst.BARCODE} AS barcode,
               |            IFNULL(${DbDocLogConst.TARE}, '') AS tare,
               |            0 AS taskquant,
               |            null AS limitquant,
               |            ${DbDocLogConst.QTY} AS logquant,
               |            0 AS selectedQty,
               |            ${DbDocLogConst.CHANGED_PRICE} AS ChangedPrice,
               |            '' AS TaskComment,
               |            NULL AS SN,
               |            0 AS TaskPrice
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |            AND ${DbDocLogConst.DOC_ID} $docOutIDQuery
               |            AND ${
                    DeletedReferenceIdSubQuery(
                        DbDocLogConst,
                        OperationType.INSERT,
                        docOutIdList,
                        isDeleted,
                    ).query
                }
               |            AND ${DbDocLogConst.CELL} = ${cell.barcode.toSqlNotNull().uppercase(Locale.ROOT)}""".appendTo(sb)

                "|            AND IFNULL(${DbDocLogConst.TARE}, '') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(
                    sb,
                    tareConditionToTare.first
                )

                """|        UNION ALL
               |        SELECT
               |            ${DbDocTaskConst.ID} AS rowid,
               |            0 AS isLog,
               |            IFNULL(${DbDocTaskConst.ART_ID}, '') AS artID,
               |            ${DbDocTaskConst.BARCODE} AS barcode,
               |            ${DbDocTaskConst.TARE} AS tare,
               |            0 AS taskquant,
               |            0 AS limitquant,
               |            0 AS logquant,
               |            ${DbDocTaskConst.GROUP_SELECTED_QTY} AS selectedQty,
               |            0 AS ChangedPrice, 
               |            ${DbDocTaskConst.COMMENT} AS TaskComment,
               |            NULL AS SN,
               |            ${DbDocTaskConst.PRICE} AS TaskPrice
               |        FROM
               |            ${DbDocTaskConst.TABLE}
               |        WHERE
               |            ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |            AND ${DbDocTaskConst.DOC_ID} $docOutIDQuery 
               |            AND ${DbDocTaskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()} 
               |            AND ${DbDocTaskConst.GROUP_SELECTED_QTY} > 0 """.appendTo(sb)

                "|            AND ${DbDocTaskConst.CELL} = ${this@SelectRowsFilterAllDataInsertByTareSql.cell.barcode.toSqlNotNull().uppercase(Locale.ROOT)}".appendTo(sb)
                "|            AND IFNULL(${DbDocTaskConst.TARE}, '') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(
                    sb,
                    tareConditionToTare.first
                )

                """|    ) AS t
               |    GROUP BY artID
               |) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.tare = c.barcode 
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artID = a.id""".appendTo(sb)

                "| WHERE $filterBlock".appendToIf(sb, (filterBlock.isNotEmpty()))
                "| ORDER BY $sortingBlock".appendToIf(sb, (sortingBlock.isNotEmpty()))
            }

            // The finished statement is returned as one string. No query parameters are bound
            // separately, since all values are already inlined as literals by the toSql
            // extensions.
            return sb.toString()
        }
}

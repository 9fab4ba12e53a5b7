/*
 * Builds one SQL query that lists article rows from the given outgoing documents for one cell,
 * keeping an article only while its inserted quantity there is below its selected quantity.
 * Subquery t sums SELECT log rows for those documents and the cell barcode, and subquery l sums
 * INSERT log rows for the same documents and cell. The outer query left-joins t to l, to the cell
 * table (tare name) and to the article table (attributes and prices). It then groups the result
 * and keeps only short rows. Filter and sort text come from the base class, and the constructor
 * flags switch optional tare matching and tare grouping on or off.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import java.util.Locale
import kotlin.Pair

/**
 * Rows selected from the outgoing documents in the given cell whose inserted quantity
 * in that cell is still below the selected quantity.
 */
class SelectRowsFilterLostSelectInsertByTareSql(
    private val docOutIdList: List<String>,
    private val cell: Cell,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val isGroupByTare: Boolean,
    private val filterItems: List<DocFilterItem>
) : BaseFilterQuerySql() {

    /**
     * Computed once at construction and placed after the document id column three times: in t, in
     * l and in the outer WHERE. All three parts of the query therefore use the same document set.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * Supplies the log table and column names for both subqueries. It is cast to IDocLogConst
     * where it is passed to DeletedReferenceIdSubQuery, once with SELECT and once with INSERT, so
     * each subquery drops deleted references for its own operation type.
     */
    private val logConst = DbDocLogConst
    /**
     * A getter with no backing field, so the SQL text is rebuilt from the constructor values on
     * every read.
     */
    override val query: String get() {
        // Comes from the base class and is appended to the outer WHERE, after an AND, only when it
        // is non-empty, so an empty filter leaves just the document condition.
        val filterBlock = getFilterBlock(filterItems)
        // Used as the ORDER BY clause only when non-empty; otherwise no ordering is requested.
        val sortingBlock = getSortingBlock(filterItems)

        // Brings appendTo and appendToIf into scope. Fragments tied to tareConditionToTare.first
        // add a tare match to t, l and the outer WHERE. That match compares the uppercased value,
        // using Locale.ROOT, with UPPER(tare), so letter case does not matter. Fragments tied to
        // isGroupByTare add tare to the t, l and outer GROUP BY and to the t-to-l join, which
        // gives one row per article and tare instead of one per article.
        return with(StringExtensions) {
        // Fragments are appended strictly in order, so each conditional piece must stay between
        // its WHERE and GROUP BY or after the HAVING. In the HAVING, count is the unsummed l.qty,
        // or 0 when no insert matched. For example, t rows of 5 and 3 for one article sum to 8, so
        // the article is kept with an inserted qty of 6 and dropped at 8. With no inserts at all,
        // count is 0, and the article is kept whenever its selected sum is above 0.
        StringBuilder().apply {
            """|SELECT
               |    IFNULL(t.artID, '') as artID,
               |    0 as isLog,
               |    IFNULL(SUM(t.limitquant), 0) as Task,
               |    COALESCE(t.limitquant, a.rest, 0) as tasklimit,
               |    IFNULL(t.barcode, '') as barcode,
               |    IFNULL(l.qty, 0) as count,
               |    IFNULL(t.SN, '') as SN,
               |    '' as TaskComment,
               |    0 AS TaskPrice,
               |    IFNULL(a.name, 'Неизвестный товар') as name,
               |    COALESCE(c.name, t.tare, '') AS TareName,
               |    IFNULL(a.attr_1, '') as Attr1,
               |    IFNULL(a.attr_2, '') as Attr2,
               |    IFNULL(a.attr_3, '') as Attr3,
               |    IFNULL(a.attr_4, '') as Attr4,
               |    IFNULL(a.attr_5, '') as Attr5,
               |    IFNULL(a.attr_6, '') as Attr6,
               |    IFNULL(a.attr_7, '') as Attr7,
               |    IFNULL(a.attr_8, '') as Attr8,
               |    IFNULL(a.attr_9, '') as Attr9,
               |    IFNULL(a.attr_10, '') as Attr10,
               |    IFNULL(a.is_use_sn, 0) AS ArtUseSN,
               |    IFNULL(t.rowID, 0) AS rowID,
               |    IFNULL(a.measure_type, 0) AS MeasureType,
               |    IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
               |    0 AS IsFinishedArt,
               |    IFNULL(l.ChangedPrice, 0) AS ChangedPrice,
               |    IFNULL(a.price, 0) as price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    IFNULL(a.sn_types, '[]') AS sn_types,
               |    0 AS artTolerance,
               |    null AS qty_in_pack
               |FROM (
               |    SELECT
               |        ${logConst.ID} AS rowID,
               |        ${logConst.ART_ID} AS artID,
               |        ${logConst.BARCODE} AS barcode,
               |        ${logConst.SN} AS SN,
               |        ${logConst.DOC_ID} AS docID,
               |        IFNULL(${logConst.TARE}, '') AS tare,
               |        SUM(${logConst.QTY}) AS limitquant
               |    FROM
               |        ${logConst.TABLE}
               |    WHERE
               |        ${logConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |        AND ${logConst.DOC_ID} $docOutIDQuery
               |        AND IFNULL(${logConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |        AND ${DeletedReferenceIdSubQuery(
                logConst as IDocLogConst,
                OperationType.SELECT,
                docOutIdList,
                false
            ).query}""".appendTo(this)
        """|        AND IFNULL(UPPER(${logConst.TARE}) ,'') = ${tareConditionToTare.second.uppercase(Locale.ROOT).toSqlNotNull()}"""
            .appendToIf(this, tareConditionToTare.first)
        """|    GROUP BY
               |        ${logConst.ART_ID},
               |        ${logConst.BARCODE},
               |        ${logConst.SN}""".appendTo(this)
            """|        , IFNULL(${logConst.TARE}, '')""".appendToIf(this, isGroupByTare)
        """|) AS t
               |LEFT JOIN (
               |    SELECT
               |        ${logConst.ID} AS rowID,
               |        ${logConst.DOC_ID} AS docID,
               |        IFNULL(${logConst.TARE}, '') AS tare,
               |        ${logConst.ART_ID} AS artID,
               |        SUM(${logConst.QTY}) AS qty,
               |        ${logConst.CHANGED_PRICE} AS ChangedPrice
               |    FROM
               |        ${logConst.TABLE} AS l
               |    WHERE
               |        ${logConst.DOC_ID} $docOutIDQuery
               |        AND ${DeletedReferenceIdSubQuery(
            (logConst as IDocLogConst),
            OperationType.INSERT,
            docOutIdList,
            false
        ).query}
               |        AND IFNULL(${logConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |        AND ${logConst.OPERATION_TYPE} = ${OperationType.INSERT.value}""".appendTo(this)
        """|        AND IFNULL(UPPER(${logConst.TARE}), '') = ${
            tareConditionToTare.second.uppercase(Locale.ROOT).toSqlNotNull()
        }"""
            .appendToIf(this, tareConditionToTare.first)
        """|    GROUP BY
               |        ${logConst.ART_ID}""".appendTo(this)
            """|        , IFNULL(${logConst.TARE}, '')""".appendToIf(this, isGroupByTare)
        """|) AS l
               |ON t.artID = l.artID""".appendTo(this)
            """|    AND t.tare = l.tare""".appendToIf(this, isGroupByTare)
        """|LEFT JOIN ${DbCellConst.TABLE} AS c ON t.tare = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artID = a.id
               |WHERE
               |    t.docID $docOutIDQuery""".appendTo(this)
            """|    AND $filterBlock""".appendToIf(this, filterBlock.isNotEmpty())
        """|    AND IFNULL(UPPER(t.tare) ,'') = ${tareConditionToTare.second.uppercase(Locale.ROOT).toSqlNotNull()}""".appendToIf(this, tareConditionToTare.first)
        """| GROUP BY
               |    t.artID""".appendTo(this)
            """|    , t.tare""".appendToIf(this, isGroupByTare)
            """| HAVING count < SUM(t.limitquant)""".appendTo(this)
            """| ORDER BY $sortingBlock""".appendToIf(this, sortingBlock.isNotEmpty())
        }.toString()
        }
    }
}

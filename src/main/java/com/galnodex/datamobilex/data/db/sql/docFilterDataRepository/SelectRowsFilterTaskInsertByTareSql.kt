/*
 * Builds the SQL text that lists task rows for one cell across a set of outgoing documents,
 * comparing quantities logged by SELECT operations with those logged by INSERT operations in the
 * same document log table. The class takes its filter and sort fragments from methods of
 * BaseFilterQuerySql and assembles the rest from its constructor arguments. Optional fragments
 * depend on flags: tare matching on tareConditionToTare.first, per-tare grouping on isGroupByTare,
 * and filter and sort clauses on whether their blocks are non-empty. Article data and cell names
 * are joined onto the subquery results.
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
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery

/**
 * Строки задания по ячейке: отобранные позиции документов-источников (t)
 * и вставленные по ним количества (l), с необязательным условием на код тары.
 */
class SelectRowsFilterTaskInsertByTareSql(
    private val docOutIdList: List<String>,
    private val cell: Cell,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val isGroupByTare: Boolean,
    private val filterItems: List<DocFilterItem>
) : BaseFilterQuerySql() {

    /**
     * Computed once at construction and appended right after a column name in three places: the t
     * subquery, the l subquery and the outer WHERE. All three therefore restrict rows to the same
     * documents.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * Short alias so the template can reach the log table's column constants. Both subqueries read
     * the same table through it.
     */
    private val logConst = DbDocLogConst

    /**
     * Builds two subqueries over the same log table. t sums SELECT-operation quantities for the
     * cell per art, barcode and SN; for example, rows of 3 and 2 give limitquant 5. l sums
     * INSERT-operation quantities per art. They are joined on art (and tare when grouping by tare).
     */
    override val query: String get() {
        // Goes into the outer WHERE, after the joins, not inside either subquery, and is added
        // with AND only when non-empty.
        val filterBlock = getFilterBlock(filterItems)
        // Added as the last clause, after the outer GROUP BY, and only when non-empty, so an empty
        // list of filter items yields unordered rows.
        val sortingBlock = getSortingBlock(filterItems)
        // Fragments must be appended in SQL clause order: conditions before GROUP BY, the optional
        // tare column right after the base grouping columns, and the tare join term right after
        // the ON clause. Reordering the calls would produce invalid SQL.
        val builder = StringBuilder()

        // Brings appendTo and appendToIf into scope. Each fragment with a boolean argument is
        // added only when that flag is true. When tareConditionToTare.first is true, the tare test
        // is added three times (in t, in l and in the outer query). Each time, the column is
        // passed through UPPER and the literal is uppercased, so 'ab12' and 'AB12' match. Without
        // isGroupByTare, t still splits rows by barcode and SN but l does not. The outer GROUP BY
        // t.artID sums t, so barcodes with 5 and 3 give Task 8. Meanwhile count takes l.Qty
        // unsummed, so it stays the single per-article INSERT total. TareName looks the tare code
        // up as a cell barcode and falls back to the raw code.
        return with(StringExtensions) {
            """|SELECT
               |    IFNULL(t.artID, '') AS artID,
               |    0 AS isLog,
               |    IFNULL(SUM(t.limitquant), 0) AS Task, 
               |    COALESCE(t.limitquant, a.rest, 0) AS tasklimit, 
               |    IFNULL(t.barcode, '') AS barcode, 
               |    IFNULL(t.SN, '') AS SN, 
               |    IFNULL(l.Qty, 0) AS count, 
               |    IFNULL(a.name, 'Неизвестный товар') AS name, 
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
               |    '' AS TaskComment,
               |    0 AS TaskPrice,
               |    IFNULL(a.price, 0) AS price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    IFNULL(a.sn_types, '[]') AS sn_types,
               |    IFNULL(l.ChangedPrice, 0) AS ChangedPrice, 
               |    COALESCE(c.name, t.tare, '') AS TareName,
               |    IFNULL(t.rowid, 0) AS rowID,
               |    0 AS IsFinishedArt,
               |    0 AS artTolerance,
               |    null AS qty_in_pack
               |FROM (
               |    SELECT
               |        ${logConst.ART_ID} AS artID,
               |        ${logConst.BARCODE} AS barcode,
               |        ${logConst.SN} AS SN,
               |        ${logConst.DOC_ID} AS docID,
               |        IFNULL(${logConst.TARE}, '') AS tare,
               |        ${logConst.ID} AS rowID,
               |        SUM(${logConst.QTY}) AS limitquant
               |    FROM
               |        ${logConst.TABLE}
               |    WHERE
               |        ${logConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |        AND ${logConst.CELL} = ${cell.barcode.toSqlNotNull()}
               |        AND ${logConst.DOC_ID} $docOutIDQuery
               |        AND ${DeletedReferenceIdSubQuery(logConst, OperationType.SELECT, docOutIdList, false).query}""".appendTo(builder)

            // Если нужно привязаться к коду тары
            "|        AND IFNULL(UPPER(${logConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}".appendToIf(
                builder,
                tareConditionToTare.first
            )

            """|GROUP BY
               |    artID,
               |    barcode,
               |    sn""".appendTo(builder)
            "|    , IFNULL(${logConst.TARE}, '')".appendToIf(builder, isGroupByTare)
            """|) AS t
               |LEFT JOIN (
               |    SELECT
               |        ${logConst.ART_ID} AS artID,
               |        ${logConst.DOC_ID} AS docID,
               |        IFNULL(${logConst.TARE}, '') AS tare,
               |        sum(${logConst.QTY}) AS qty,
               |        ${logConst.CHANGED_PRICE} AS ChangedPrice,
               |        ${logConst.ID} AS rowID
               |    FROM
               |        ${logConst.TABLE} AS ll
               |    WHERE
               |        ${logConst.DOC_ID} $docOutIDQuery
               |        AND ${DeletedReferenceIdSubQuery(logConst, OperationType.INSERT, docOutIdList, false).query}
               |        AND ${logConst.CELL} = ${cell.barcode.toSqlNotNull()}
               |        AND ${logConst.OPERATION_TYPE} = ${OperationType.INSERT.value}""".appendTo(builder)

            // Если нужно привязаться к коду тары
            "|        AND IFNULL(UPPER(${logConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}".appendToIf(
                builder,
                tareConditionToTare.first
            )

            """|    GROUP BY ${logConst.ART_ID}""".appendTo(builder)
            "|        , IFNULL(${logConst.TARE}, '')".appendToIf(builder, isGroupByTare)
            """|) AS l
               |    ON t.artID = l.artID""".appendTo(builder)
            "|    AND t.tare = l.tare".appendToIf(builder, isGroupByTare)
            """|LEFT JOIN ${DbCellConst.TABLE} AS c ON t.tare = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON a.id = t.artID
               |WHERE
               |    t.docID $docOutIDQuery""".appendTo(builder)

            // Если указаны дополнительные фильтры
            "|    AND $filterBlock".appendToIf(builder, filterBlock.isNotEmpty())

            // Если нужно привязаться к коду тары
            "|    AND IFNULL(UPPER(t.tare) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}".appendToIf(
                builder,
                tareConditionToTare.first
            )

            """| GROUP BY
               |    t.artID""".appendTo(builder)

            // Группировка по таре
            "|    , t.tare".appendToIf(builder, isGroupByTare)
            // Если нужна сортировка
            "| ORDER BY $sortingBlock".appendToIf(builder, sortingBlock.isNotEmpty())

            // The builder is local to the getter, so each read of query rebuilds the whole text,
            // recomputing the filter and sort blocks from filterItems.
            builder.toString()
        }
    }
}

/*
 * Builds the SQLite text of a discrepancy list for one cell. For each article it sums the expected
 * quantity from SELECT-type rows of the given documents and the counted quantity from rows of the
 * chosen operation type, then keeps only the articles where the two differ. Both halves are merged
 * by UNION ALL and grouped per article. The result is then left-joined to the cell table, for the
 * tare name, and to the article table. The tare match, the base class filter and the sort order
 * are optional fragments, and their order in the getter is their order in the SQL.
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
 * cell.barcode ties both halves to one cell. tareConditionToTare.first turns the tare match on and
 * second is the tare compared, so (false, x) ignores tare entirely. operationType picks only the
 * counted half, and the expected half is always fixed to SELECT.
 */
class SelectRowsFilterDiscrepancyInsertByTareSql(
    private val docOutIdList: List<String>,
    private val cell: Cell,
    private val operationType: OperationType,
    private val tareConditionToTare: Pair<Boolean, String?>,
    private val filterItems: List<DocFilterItem>,
) : BaseFilterQuerySql() {
    /**
     * Built once per instance. It follows the doc ID column directly in both halves, so it carries
     * its own operator as well as the ID list.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * Same object as DbDocLogConst, so both halves read one table. They differ only by operation
     * type, the isLog flag and which quantity column receives QTY.
     */
    private val logConst = DbDocLogConst

    /**
     * As a getter it rebuilds the whole text on every read, including the filter and sort
     * fragments taken from filterItems.
     */
    override val query: String
        get() {
            // An empty block appends nothing after the Task != count test, so all discrepancies
            // are returned.
            val filterBlock = getFilterBlock(filterItems)
            val sortingBlock = getSortingBlock(filterItems)

            // Example: expected rows of 5 and 3 with one counted row of 6 give Task 8 and count 6,
            // so the article is listed; a count of 8 drops it. An article counted but never
            // expected gets Task 0 and isLog 1, since MIN sees only 1s. Its limitquant is a SUM of
            // nulls, so tasklimit falls back to the article rest. MAX(t.tare) keeps one tare per
            // article, and since missing tares become '', any real tare wins.
            return buildString {
                // appendTo and appendToIf are called as members of StringExtensions, so they work
                // only inside this scope. Each tare match is placed inside its half's WHERE,
                // before the next UNION ALL or closing parenthesis, so each half is filtered
                // before grouping.
                with(StringExtensions) {
                    """|SELECT
               |    IFNULL(t.artID, '') as artID,
               |    IFNULL(t.isLog, '') AS isLog,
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
               |    IFNULL(a.measure_type, 0) AS MeasureType,
               |    IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
               |    IFNULL(t.barcode, '') AS barcode,
               |    '' AS SN,
               |    '' AS TaskComment,
               |    0 AS TaskPrice,
               |    IFNULL(t.logquant, 0) AS count,
               |    IFNULL(t.taskquant, 0) AS Task,
               |    IFNULL(t.ChangedPrice, 0) AS ChangedPrice,
               |    COALESCE(t.limitquant, a.rest, 0) AS tasklimit,
               |    COALESCE(c.name, t.tare, '') AS TareName,
               |    IFNULL(t.rowid, 0) AS rowID,
               |    0 AS IsFinishedArt,
               |    0 AS artTolerance,
               |    null AS qty_in_pack
               |FROM (
               |    SELECT
               |        t.artID,
               |        MAX(t.rowid) AS rowid,
               |        MIN(t.isLog) AS isLog,
               |        MAX(t.barcode) AS barcode,
               |        SUM(t.taskquant) AS taskquant,
               |        SUM(t.limitquant) AS limitquant,
               |        MAX(t.tare) AS tare,
               |        SUM(t.logquant) AS logquant,
               |        MAX(ChangedPrice) AS ChangedPrice
               |    FROM (
               |        SELECT
               |            ${DbDocLogConst.ID} AS rowid,
               |            0 AS isLog,
               |            ${DbDocLogConst.ART_ID} AS artID,
               |            ${DbDocLogConst.BARCODE} AS barcode,
               |            IFNULL(${DbDocLogConst.TARE}, '') AS tare,
               |            ${DbDocLogConst.QTY} AS taskquant,
               |            ${DbDocLogConst.QTY} AS limitquant,
               |            0 AS logquant,
               |            null AS ChangedPrice
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND ${DbDocLogConst.DOC_ID} $docOutIDQuery
               |            AND ${DbDocLogConst.CELL} = ${cell.barcode.toSqlNotNull()}
               |            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, docOutIdList, false).query}""".appendTo(this@buildString)
                    "|            AND IFNULL(UPPER(${DbDocLogConst.TARE}), '') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}".appendToIf(this@buildString, tareConditionToTare.first)
                    """|        UNION ALL
               |        SELECT
               |            ${logConst.ID} AS rowid,
               |            1 AS isLog,
               |            ${logConst.ART_ID} AS artID,
               |            ${logConst.BARCODE} AS barcode,
               |            IFNULL(${logConst.TARE}, '') AS tare,
               |            0 AS taskquant,
               |            null AS limitquant,
               |            ${logConst.QTY} AS logquant,
               |            ${logConst.CHANGED_PRICE} AS ChangedPrice
               |        FROM
               |            ${logConst.TABLE}
               |        WHERE
               |            ${logConst.DOC_ID} $docOutIDQuery
               |            AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false).query}
               |            AND IFNULL(${logConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |            AND ${logConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this@buildString)
                    "|            AND UPPER(IFNULL(${logConst.TARE}, '')) = ${tareConditionToTare.second.toSqlNotNull().uppercase()}".appendToIf(this@buildString, tareConditionToTare.first)
                    """|    ) AS t
               |    GROUP BY artID
               |) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.tare = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artID = a.id
               |WHERE
               |    Task != count""".appendTo(this@buildString)

                    "|    AND $filterBlock".appendToIf(this@buildString, filterBlock.isNotEmpty())
                    "| ORDER BY $sortingBlock".appendToIf(this@buildString, sortingBlock.isNotEmpty())
                }
            }
        }
}

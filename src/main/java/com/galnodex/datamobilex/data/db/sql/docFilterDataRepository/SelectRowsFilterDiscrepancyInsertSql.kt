/*
 * Builds the SQLite text of a paged discrepancy list over one or more documents. For each article
 * it compares the summed expected quantity from SELECT-type rows with the summed counted quantity
 * from other rows, and keeps only the articles where they differ. The two halves are merged by
 * UNION ALL and grouped per article with one cell carried along. That result is left-joined to the
 * cell table for CellName and CellBarcode, and to the article table for name, attributes and
 * prices. The cell and tare matches, the base class filter, the search filter, sorting and paging
 * are optional fragments, and each one is appended only when its flag or content calls for it.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import java.util.Locale

/**
 * Each condition pair joins an on/off flag with the value to match. A null operationType widens
 * the counted half rather than dropping it. limit and offset go into the SQL as plain numbers.
 */
class SelectRowsFilterDiscrepancyInsertSql(
    docOutIdList: List<String>,
    private val operationType: OperationType?,
    private val cellConditionToCell: Pair<Boolean, String?>,
    private val tareConditionToTare: Pair<Boolean, String?>,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?,
    private val limit: Int,
    private val offset: Int,
) : BaseFilterQuerySql() {
    /**
     * Computed once from the constructor argument, which is not stored. It follows each DOC_ID
     * column directly, so it includes its own operator.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * Declared through IDocLogConst but set to DbDocLogConst, so the counted half reads the same
     * table as the expected half and is told apart by operation type and isLog.
     */
    private val logConst: IDocLogConst = DbDocLogConst

    /**
     * Every read rebuilds the full text, so filterItems and searchFilterValue are read again each
     * time.
     */
    override val query: String
        get() {
            val filterBlock = getFilterBlock(filterItems)
            val sortingBlock = getSortingBlock(filterItems)
            // A null or empty result skips the search condition, leaving only the discrepancy test
            // and the base filter.
            val searchFilterBlock = getDocDetailsSearchFilterBlock(searchFilterValue)

            // Fragments go in SQL order. A null operationType keeps only the SELECT exclusion, so counted
            // rows of every other operation type are summed. Cell and tare conditions apply only when
            // their flag is true, to both halves, and compare uppercased values. LIMIT/OFFSET is
            // added only when limit > 0. With limit 0 all rows are returned and offset is ignored.
            // With limit 20 and offset 40, rows 41–60 in sort order are returned.
            return buildString {
                // Here tasklimit is the raw SUM of expected QTY, so an article with only counted
                // rows gets a null tasklimit; art_rest is returned beside it rather than put in
                // its place. Cells missing in a row become '', which sorts below any real barcode,
                // so MAX(t.cell) prefers a real cell. Example: rows in '' and A-01 report A-01,
                // while rows in A-01 and B-02 report B-02. That value drives the join, and it is
                // also the fallback for CellName and CellBarcode when no cell row matches. With
                // the cell flag on, every row already matches one cell, ignoring letter case.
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
               |    t.limitquant AS tasklimit,
               |    a.rest AS art_rest,
               |    COALESCE(c.name, t.cell, '') AS CellName,
               |    COALESCE(c.barcode, t.cell, '') AS CellBarcode,
               |    IFNULL(t.rowid, 0) AS rowID,""".appendTo(this@buildString)
                    "|    0 AS IsFinishedArt,".appendTo(this@buildString)

                    """|    0 AS artTolerance,
               |    null AS qty_in_pack
               |FROM (
               |    SELECT
               |        t.artID,
               |        MAX(t.rowid) AS rowid,
               |        MIN(t.isLog) AS isLog,
               |        MAX(t.barcode) AS barcode,
               |        SUM(t.taskquant) AS taskquant,
               |        SUM(t.limitquant) AS limitquant,
               |        MAX(t.cell) AS cell,
               |        SUM(t.logquant) AS logquant,
               |        MAX(ChangedPrice) AS ChangedPrice
               |    FROM (
               |        SELECT
               |            ${DbDocLogConst.ID} AS rowid,
               |            0 AS isLog,
               |            ${DbDocLogConst.ART_ID} AS artID,
               |            ${DbDocLogConst.BARCODE} AS barcode,
               |            IFNULL(${DbDocLogConst.CELL}, '') AS cell,
               |            ${DbDocLogConst.QTY} AS taskquant,
               |            ${DbDocLogConst.QTY} AS limitquant,
               |            0 AS logquant,
               |            null AS ChangedPrice
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND ${DbDocLogConst.DOC_ID} $docOutIDQuery""".appendTo(this@buildString)
                    "|            AND IFNULL(UPPER(${DbDocLogConst.CELL}), '') = ${cellConditionToCell.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(this@buildString, cellConditionToCell.first)
                    "|            AND IFNULL(UPPER(${DbDocLogConst.TARE}), '') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(this@buildString, tareConditionToTare.first)
                    """|        UNION ALL
               |        SELECT
               |            ${logConst.ID} AS rowid,
               |            1 AS isLog,
               |            ${logConst.ART_ID} AS artID,
               |            ${logConst.BARCODE} AS barcode,
               |            IFNULL(${logConst.CELL}, '') AS cell,
               |            0 AS taskquant,
               |            null AS limitquant,
               |            ${logConst.QTY} AS logquant,
               |            ${logConst.CHANGED_PRICE} AS ChangedPrice
               |        FROM
               |            ${logConst.TABLE}
               |        WHERE
               |            ${logConst.DOC_ID} $docOutIDQuery""".appendTo(this@buildString)
                    "|            AND ${logConst.OPERATION_TYPE} ${operationType?.let { "= ${it.value}" } ?: "!= ${OperationType.SELECT.value}"}".appendTo(this@buildString)
                    "|            AND IFNULL(UPPER(${logConst.CELL}), '') = ${cellConditionToCell.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(this@buildString, cellConditionToCell.first)
                    "|            AND UPPER(IFNULL(${logConst.TARE}, '')) = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}".appendToIf(this@buildString, tareConditionToTare.first)

                    """|    ) AS t
               |    GROUP BY artID
               |) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.cell = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artID = a.id
               |WHERE
               |    Task != count""".appendTo(this@buildString)

                    "|    AND $filterBlock".appendToIf(this@buildString, filterBlock.isNotEmpty())
                    "|    AND $searchFilterBlock".appendToIf(this@buildString, !searchFilterBlock.isNullOrEmpty())
                    "| ORDER BY $sortingBlock".appendToIf(this@buildString, sortingBlock.isNotEmpty())
                    "| LIMIT $limit OFFSET $offset".appendToIf(this@buildString, limit > 0)
                }
            }
        }
}

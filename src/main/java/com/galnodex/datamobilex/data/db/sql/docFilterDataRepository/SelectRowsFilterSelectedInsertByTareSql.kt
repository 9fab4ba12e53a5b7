/*
 * Builds the text of a SQLite SELECT that lists the goods inserted into one cell for a set of
 * outgoing documents, so a filtered screen can show each inserted row beside the quantity already
 * selected for the same article. Two sources are merged with UNION ALL: insert rows from the
 * document log table and insert rows from the document task table. Each source is left-joined to
 * per-article totals of its SELECT-operation rows. The merged rows are then joined to the cell
 * table for a tare name and to the article table for names, attributes and prices, before the
 * inherited filter and sorting blocks are appended.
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
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import java.util.Locale

/**
 * docOutIdList limits which documents' log rows count. cell.barcode is the cell every branch must
 * match. When tareConditionToTare.first is true, tareConditionToTare.second is the tare that the
 * selected totals, and the task rows themselves, must match. filterItems feeds both the WHERE and
 * the ORDER BY.
 */
class SelectRowsFilterSelectedInsertByTareSql(
    private val docOutIdList: List<String>,
    private val cell: Cell,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val filterItems: List<DocFilterItem>,
) : BaseFilterQuerySql() {

    /**
     * Built once per instance and spliced directly after a column name in several places, so
     * toSqlIn must return a complete membership fragment for the document id list.
     */
    private val docOutIDQuery = toSqlIn(docOutIdList)

    /**
     * A getter, so the whole string, including the filter and sorting blocks, is rebuilt on every
     * read. Nothing is cached between reads.
     */
    override val query: String get() {
        // Comes from BaseFilterQuerySql. An empty result means the outer WHERE clause is left out
        // entirely, not written empty.
        val filterBlock = getFilterBlock(filterItems)
        // Same rule as the filter block: an empty result drops the ORDER BY clause.
        val sortingBlock = getSortingBlock(filterItems)

        // The outer SELECT fills columns that neither source has with constants: isLog is 1,
        // TaskComment is empty, and TaskPrice, IsFinishedArt and artTolerance are 0. The inner
        // union gives every branch the same ten columns so UNION ALL lines them up by position.
        // Task and tasklimit both take the summed SELECT quantity. When an article has no SELECT
        // rows, that sum is null, so tasklimit falls back to a.rest and then to 0. For example, an
        // article with a rest of 7 and nothing selected gets tasklimit 7 and Task 0.
        return buildString {
            // Brings appendTo and appendToIf into scope. appendToIf adds a fragment only when its
            // Boolean is true, which is how the optional tare and filter clauses are switched on.
            with(StringExtensions) {

                """|SELECT
               |    IFNULL(t.artID, '') AS artID,
               |    1 AS isLog,
               |    IFNULL(t.rowid, 0) AS rowID,
               |    IFNULL(a.name, 'Неизвестный товар') AS name,
               |    IFNULL(a.attr_1, '') AS Attr1,
               |    IFNULL(a.attr_2, '') AS Attr2,
               |    IFNULL(a.attr_3, '') as Attr3,
               |    IFNULL(a.attr_4, '') as Attr4,
               |    IFNULL(a.attr_5, '') as Attr5,
               |    IFNULL(a.attr_6, '') as Attr6,
               |    IFNULL(a.attr_7, '') as Attr7,
               |    IFNULL(a.attr_8, '') as Attr8,
               |    IFNULL(a.attr_9, '') as Attr9,
               |    IFNULL(a.attr_10, '') as Attr10,
               |    IFNULL(a.is_use_sn, 0) AS ArtUseSN,
               |    IFNULL(a.price, 0) AS price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    IFNULL(a.sn_types, '[]') AS sn_types,
               |    IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
               |    IFNULL(t.SN, '') as SN,
               |    IFNULL(a.measure_type, 0) AS MeasureType,
               |    '' as TaskComment,
               |    0 AS TaskPrice,
               |    IFNULL(t.ChangedPrice, 0) as ChangedPrice,
               |    IFNULL(t.artbarcode, '') AS barcode,
               |    COALESCE(c.name, t.tare, '') AS TareName,
               |    IFNULL(t.factquant, 0) AS count,
               |    IFNULL(t.taskquant, 0) AS Task,
               |    t.qty_in_pack AS qty_in_pack,
               |    COALESCE(t.tasklimit, a.rest, 0) AS tasklimit,
               |    0 AS IsFinishedArt,""".appendTo(this@buildString)

                """|    0 as artTolerance
               |FROM (
               |    SELECT
               |        IFNULL(l.${DbDocLogConst.ID},0) AS rowid,
               |        l.${DbDocLogConst.ART_ID} AS artID,
               |        l.${DbDocLogConst.SN} AS SN,
               |        l.${DbDocLogConst.BARCODE} AS artbarcode,
               |        IFNULL(l.${DbDocLogConst.TARE}, '') AS tare,
               |        l.${DbDocLogConst.QTY} AS factquant,
               |        t.qty AS taskquant,
               |        t.qty AS tasklimit,
               |        l.qty_in_pack AS qty_in_pack,
               |        l.${DbDocLogConst.CHANGED_PRICE} AS ChangedPrice""".appendTo(this@buildString)

                // Passed to both DeletedReferenceIdSubQuery calls, which add an extra condition to
                // the insert side and the select side of the log branch. The task branch uses no
                // such condition. In the task branch, the WHERE that follows its join belongs only
                // to that second SELECT of the union. Its tare condition therefore restricts task
                // insert rows, while log insert rows are never filtered by tare. The tare
                // comparisons uppercase both the column and the literal from toSqlNotNull, so they
                // ignore letter case, and IFNULL turns a null tare into an empty string first.
                // Every aggregate groups by article id only. This means rowid and tare in the
                // totals come from a single row per article, and the totals join back to insert
                // rows by article alone.
                val isUniquesOnly = false

                """|    FROM (
               |        SELECT
               |            *
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |            AND ${DbDocLogConst.DOC_ID} $docOutIDQuery
               |            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.INSERT, docOutIdList, isUniquesOnly).query}
               |            AND ${DbDocLogConst.CELL} = ${toSqlNotNull(cell.barcode)}
               |    ) AS l
               |    LEFT JOIN (
               |        SELECT
               |            MAX(${DbDocLogConst.ID}) AS rowid,
               |            ${DbDocLogConst.DOC_ID} AS docid,
               |            ${DbDocLogConst.TARE} AS tare,
               |            ${DbDocLogConst.ART_ID} AS artID,
               |            SUM(${DbDocLogConst.QTY}) AS qty
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND ${DbDocLogConst.DOC_ID} $docOutIDQuery
               |            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, docOutIdList, isUniquesOnly).query}
               |            AND IFNULL(${DbDocLogConst.CELL}, 0) = ${toSqlNotNull(cell.barcode)}""".appendTo(this@buildString)

                "|            AND IFNULL(UPPER(${DbDocLogConst.TARE}) ,'') = ${toSqlNotNull(tareConditionToTare.second).uppercase(Locale.ROOT)}"
                    .appendToIf(this@buildString, tareConditionToTare.first)

                """|        GROUP BY ${DbDocLogConst.ART_ID}
               |    ) AS t
               |        ON t.artID = l.${DbDocLogConst.ART_ID}
               |    UNION ALL
               |    SELECT
               |        IFNULL(l.${DbDocTaskConst.ID},0) AS rowid,
               |        l.${DbDocTaskConst.ART_ID} AS artID,
               |        l.${DbDocTaskConst.SN} AS SN,
               |        l.${DbDocTaskConst.BARCODE} AS artbarcode,
               |        IFNULL(l.${DbDocTaskConst.TARE}, '') AS tare,
               |        l.${DbDocTaskConst.GROUP_SELECTED_QTY} AS factquant,
               |        t.qty AS taskquant,
               |        t.qty AS tasklimit,
               |        null AS qty_in_pack,
               |        0 AS ChangedPrice""".appendTo(this@buildString)

                """|    FROM (
               |        SELECT
               |            *
               |        FROM
               |            ${DbDocTaskConst.TABLE}
               |        WHERE
               |            ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |            AND ${DbDocTaskConst.GROUP_SELECTED_QTY} > 0
               |            AND ${DbDocTaskConst.CELL} = ${toSqlNotNull(cell.barcode)}
               |    ) AS l
               |    LEFT JOIN (
               |        SELECT
               |            MAX(${DbDocTaskConst.ID}) AS rowid,
               |            ${DbDocTaskConst.DOC_ID} AS docid,
               |            ${DbDocTaskConst.TARE} AS tare,
               |            ${DbDocTaskConst.ART_ID} AS artID,
               |            SUM(${DbDocTaskConst.GROUP_SELECTED_QTY}) AS qty
               |        FROM
               |            ${DbDocTaskConst.TABLE} 
               |        WHERE
               |            ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND ${DbDocTaskConst.GROUP_SELECTED_QTY} > 0
               |            AND ${DbDocTaskConst.DOC_ID} $docOutIDQuery
               |            AND ${DbDocTaskConst.CELL} = ${toSqlNotNull(cell.barcode)}""".appendTo(this@buildString)

                "|            AND IFNULL(UPPER(${DbDocTaskConst.TARE}) ,'') = ${toSqlNotNull(tareConditionToTare.second).uppercase(Locale.ROOT)}"
                    .appendToIf(this@buildString, tareConditionToTare.first)

                """|        GROUP BY ${DbDocTaskConst.ART_ID}
               |    ) AS t
               |    ON t.artID = l.${DbDocTaskConst.ART_ID}
               |    WHERE
               |        l.${DbDocLogConst.DOC_ID} $docOutIDQuery
               |        AND l.${DbDocLogConst.CELL} = ${toSqlNotNull(cell.barcode)}""".appendTo(this@buildString)

                "|        AND IFNULL(UPPER(l.${DbDocLogConst.TARE}) ,'') = ${toSqlNotNull(tareConditionToTare.second).uppercase(Locale.ROOT)}"
                    .appendToIf(this@buildString, tareConditionToTare.first)

                """|) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.tare = c.barcode 
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artID = a.id""".appendTo(this@buildString)

                "| WHERE $filterBlock".appendToIf(this@buildString, filterBlock.isNotEmpty())
                "| ORDER BY $sortingBlock".appendToIf(this@buildString, sortingBlock.isNotEmpty())
            }
        }
    }
}

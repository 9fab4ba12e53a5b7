/*
 * Builds the text of a SELECT that lists rows of the given outgoing documents entered by insert
 * operations, each paired with the quantity already selected for the same article. The text is a
 * union of two branches, one over the document log table and one over the document task table.
 * Each branch takes insert-type rows and left-joins a per-article SUM of select-type rows from the
 * same table. The outer query then adds cell and article details and fills gaps with fixed
 * defaults. Cell and tare conditions are added to the sub-selects only when their flags are true,
 * and the filter, search, sort and paging blocks from BaseFilterQuerySql close the statement.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import java.util.Locale

/**
 *  Класс отвечающий за формирование запроса для выборки строк документа, на основании строк выборки
 *  и строк ввода.
 */
class SelectRowsFilterSelectedInsertSql(
    private val docOutIdList: List<String>,
    private val cellConditionToCell: Pair<Boolean, String>,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?,
    private val limit: Int,
    private val offset: Int,
) : BaseFilterQuerySql() {
    /**
     * Computed once at construction and placed right after each document-id column in the query.
     * This restricts the log branch, the task branch and both aggregate sub-selects to the same
     * set of documents.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * Because this is a custom getter, every read rebuilds all blocks and the whole string. Paging
     * is added only when limit is positive. For example, limit 50 and offset 100 end the text with
     * LIMIT 50 OFFSET 100, while a limit of 0 drops the whole clause, offset included, and returns
     * every matching row.
     */
    override val query: String get() {
        // Filter and sort blocks are both derived from the same filterItems. An empty filter block
        // adds no WHERE of its own, and that later decides whether the search fragment opens with
        // WHERE or with AND.
        val filterBlock = getFilterBlock(filterItems)
        // An empty result leaves out ORDER BY entirely, so row order is then not fixed by this
        // query.
        val sortingBlock = getSortingBlock(filterItems)
        // The result is nullable, and null or empty skips the search fragment. Given filter x=1
        // and search y, the tail reads WHERE x=1 AND y; with no filter it reads WHERE y.
        val searchFilterBlock = getDocDetailsSearchFilterBlock(searchFilterValue)

        // Fragments are appended strictly in order, so each optional cell or tare condition lands
        // inside whichever sub-select is still open. Moving one past a closing ') AS l' or ') AS
        // t' would filter a different level. Each condition compares UPPER of the column, with
        // null read as '', against the toSqlNotNull value upper-cased with Locale.ROOT, so input
        // a-01 matches a stored A-01. Grouping by article makes taskquant and tasklimit the summed
        // select quantity; select rows of 2 and 3 give 5 on every insert row of that article.
        // Missing matches fall back to defaults: name 'Неизвестный товар', and the raw cell code
        // as both cell name and barcode.
        return buildString {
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
               |    COALESCE(c.name, t.cell, '') AS CellName,
               |    COALESCE(c.barcode, t.cell, '') AS CellBarcode,
               |    IFNULL(t.factquant, 0) AS count,
               |    t.qty_in_pack AS qty_in_pack,
               |    IFNULL(t.taskquant, 0) AS Task,
               |    t.tasklimit AS tasklimit,
               |    a.rest AS art_rest,
               |    0 AS IsFinishedArt,
               |    0 as artTolerance,
               |    ${DbDocLogConst.UNIT_ID} AS log_unit_id,
               |    ${DbDocLogConst.UNIT_QTY} AS log_unit_qty,
               |    ${DbDocLogConst.UNIT_NAME} AS log_unit_name,
               |    ${DbDocLogConst.UNIT_COEF} AS log_unit_coef
               |FROM (
               |    SELECT
               |        IFNULL(l.${DbDocLogConst.ID},0) AS rowid,
               |        l.${DbDocLogConst.ART_ID} AS artID,
               |        l.${DbDocLogConst.SN} AS SN,
               |        l.${DbDocLogConst.BARCODE} AS artbarcode,
               |        IFNULL(l.${DbDocLogConst.CELL}, '') AS cell,
               |        l.${DbDocLogConst.QTY} AS factquant,
               |        l.${DbDocLogConst.QTY_IN_PACK} AS qty_in_pack,
               |        t.qty AS taskquant,
               |        t.qty AS tasklimit,
               |        l.${DbDocLogConst.CHANGED_PRICE} AS ChangedPrice,
               |        l.${DbDocLogConst.UNIT_ID} AS unit_id,
               |        l.${DbDocLogConst.UNIT_QTY} AS unit_qty,
               |        l.${DbDocLogConst.UNIT_NAME} AS unit_name,
               |        l.${DbDocLogConst.UNIT_COEF} AS unit_coef
               |    FROM (
               |        SELECT
               |            *
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |            AND ${DbDocLogConst.DOC_ID} ${docOutIDQuery}
               |            AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.INSERT, docOutIdList, false).query}""".appendTo(this)
            ("|            AND IFNULL(UPPER(${DbDocLogConst.CELL}) ,'') = " + cellConditionToCell.second.toSqlNotNull()
                    .uppercase(Locale.ROOT)).appendToIf(this, cellConditionToCell.first)
            ("|            AND IFNULL(UPPER(${DbDocLogConst.TARE}) ,'') = " + tareConditionToTare.second.toSqlNotNull()
                    .uppercase(Locale.ROOT)).appendToIf(this, tareConditionToTare.first)
            """|    ) AS l
               |    LEFT JOIN (
               |        SELECT
               |            MAX(${DbDocLogConst.ID}) AS rowid,
               |            ${DbDocLogConst.DOC_ID} AS docid,
               |            ${DbDocLogConst.CELL} AS cell,
               |            ${DbDocLogConst.ART_ID} AS artID,
               |            SUM(${DbDocLogConst.QTY}) AS qty
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND ${DbDocLogConst.DOC_ID} $docOutIDQuery""".appendTo(this)
            ("|            AND IFNULL(UPPER(${DbDocLogConst.CELL}) ,'') = " + cellConditionToCell.second.toSqlNotNull()
                    .uppercase(Locale.ROOT)).appendToIf(this, cellConditionToCell.first)
            ("|            AND IFNULL(UPPER(${DbDocLogConst.TARE}) ,'') = " + tareConditionToTare.second.toSqlNotNull()
                    .uppercase(Locale.ROOT)).appendToIf(this, tareConditionToTare.first)
            """|        GROUP BY ${DbDocLogConst.ART_ID}
               |    ) AS t
               |        ON t.artID = l.${DbDocLogConst.ART_ID}
               |    UNION ALL
               |    SELECT
               |        IFNULL(l.${DbDocTaskConst.ID},0) AS rowid,
               |        l.${DbDocTaskConst.ART_ID} AS artID,
               |        l.${DbDocTaskConst.SN} AS SN,
               |        l.${DbDocTaskConst.BARCODE} AS artbarcode,
               |        IFNULL(l.${DbDocTaskConst.CELL}, '') AS cell,
               |        l.${DbDocTaskConst.GROUP_SELECTED_QTY} AS factquant,
               |        null AS qty_in_pack,
               |        t.qty AS taskquant,
               |        t.qty AS tasklimit,
               |        0 AS ChangedPrice,
               |        l.${DbDocLogConst.UNIT_ID} AS unit_id,
               |        l.${DbDocLogConst.UNIT_QTY} AS unit_qty,
               |        l.${DbDocLogConst.UNIT_NAME} AS unit_name,
               |        l.${DbDocLogConst.UNIT_COEF} AS unit_coef
               |    FROM (
               |        SELECT
               |            *
               |        FROM
               |            ${DbDocTaskConst.TABLE}
               |        WHERE
               |            ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |            AND ${DbDocTaskConst.GROUP_SELECTED_QTY} > 0
               |    ) AS l
               |    LEFT JOIN (
               |        SELECT
               |            MAX(${DbDocTaskConst.ID}) AS rowid,
               |            ${DbDocTaskConst.DOC_ID} AS docid,
               |            ${DbDocTaskConst.CELL} AS cell,
               |            ${DbDocTaskConst.ART_ID} AS artID,
               |            SUM(${DbDocTaskConst.GROUP_SELECTED_QTY}) AS qty
               |        FROM
               |            ${DbDocTaskConst.TABLE} 
               |        WHERE
               |            ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND ${DbDocTaskConst.GROUP_SELECTED_QTY} > 0
               |            AND ${DbDocTaskConst.DOC_ID} $docOutIDQuery""".appendTo(this)
            ("|            AND IFNULL(UPPER(${DbDocTaskConst.CELL}) ,'') = " + cellConditionToCell.second.toSqlNotNull()
                    .uppercase(Locale.ROOT)).appendToIf(this, cellConditionToCell.first)
            ("|            AND IFNULL(UPPER(${DbDocTaskConst.TARE}) ,'') = " + tareConditionToTare.second.toSqlNotNull()
                    .uppercase(Locale.ROOT)).appendToIf(this, tareConditionToTare.first)
            """|        GROUP BY ${DbDocTaskConst.ART_ID}
               |    ) AS t
               |    ON t.artID = l.${DbDocTaskConst.ART_ID}
               |    WHERE
               |        l.${DbDocLogConst.DOC_ID} ${docOutIDQuery}""".appendTo(this)
            ("|        AND IFNULL(UPPER(l.${DbDocLogConst.CELL}) ,'') = " + cellConditionToCell.second.toSqlNotNull()
                    .uppercase(Locale.ROOT)).appendToIf(this, cellConditionToCell.first)
            ("|        AND IFNULL(UPPER(l.${DbDocLogConst.TARE}) ,'') = " + tareConditionToTare.second.toSqlNotNull()
                    .uppercase(Locale.ROOT)).appendToIf(this, tareConditionToTare.first)
            """|) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.cell = c.barcode 
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON t.artID = a.id""".appendTo(this)
            "| WHERE $filterBlock".appendToIf(this, filterBlock.isNotEmpty())
            ("| ${if (filterBlock.isEmpty()) "WHERE" else "AND"} ${searchFilterBlock}").appendToIf(this, !searchFilterBlock.isNullOrEmpty())
            "| ORDER BY $sortingBlock".appendToIf(this, sortingBlock.isNotEmpty())
            "| LIMIT $limit OFFSET $offset".appendToIf(this, (limit > 0))
        }
    }
}

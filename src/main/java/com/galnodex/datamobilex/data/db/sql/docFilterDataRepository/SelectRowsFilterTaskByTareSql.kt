/*
 * Builds the SQLite text that lists the task rows of one or more outgoing documents for a single
 * cell, each matched with the quantity already collected for it. The main task rows (alias t) are
 * left-joined to a derived table l, which is a UNION ALL of log rows and of task rows that have a
 * positive group-selected quantity, re-summed per article. Article, EGAIS article and cell (tare
 * name) data are then joined in. Constructor flags decide which tare and box filters are added and
 * which GROUP BY keys are used, and BaseFilterQuerySql supplies the user filter and sorting
 * fragments.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import java.util.Locale

/**
 * Each Pair parameter is a switch and a value: first decides whether its filter is emitted, and
 * second is the value compared. isGroupByTare affects only the outer GROUP BY, while isGroupBySn
 * and isGroupByUnitId affect every GROUP BY level and the join to l. l is never grouped by tare,
 * so tare narrows l only through the tare filter.
 */
@Suppress("SameParameterValue")
class SelectRowsFilterTaskByTareSql(
    private val docOutIdList: List<String>,
    private val cell: Cell,
    private val operationType: OperationType,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val isGroupByTare: Boolean,
    private val isGroupBySn: Boolean,
    private val isGroupByUnitId: Boolean,
    private val useBoxPackToBoxPack: Pair<Boolean, String>,
    private val filterItems: List<DocFilterItem>
) : BaseFilterQuerySql() {
    /**
     * Computed once and used in three places: the log branch, the task branch and the outer WHERE.
     * All three therefore cover the same set of documents.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * Short aliases for the log and task column constants, so the templates below stay readable.
     */
    private val logConst = DbDocLogConst
    private val taskConst = DbDocTaskConst

    /**
     * Rebuilt on every read. Nothing is cached, so each access produces a new string from the
     * constructor values.
     */
    override val query: String get() {
        // May be empty. In that case no "AND" is written, so the WHERE clause never ends in a
        // dangling AND.
        val filterBlock = getFilterBlock(filterItems = filterItems)
        // Only written out as ORDER BY when rows are also grouped by SN. Otherwise the row order
        // is whatever SQLite returns.
        val sortingBlock = getSortingBlock(filterItems = filterItems)

        return with(StringBuilder()) {
            """|SELECT
               |    IFNULL(t.${taskConst.ART_ID}, '') AS artID,
               |    IFNULL(SUM(t.${taskConst.QTY}), 0) AS Task,
               |    COALESCE(t.${taskConst.REST_LIMIT}, a.rest, 0) AS tasklimit,
               |    IFNULL(t.${taskConst.ID}, 0) AS rowID, 
               |    IFNULL(t.${taskConst.BARCODE}, '') AS barcode,
               |    IFNULL(t.${taskConst.PACK}, '') AS Pack,
               |    IFNULL(t.${taskConst.SN}, '') AS SN,
               |    t.${taskConst.UNIT_ID} AS task_unit_id,
               |    SUM(t.${taskConst.UNIT_QTY}) AS task_unit_qty,
               |    t.${taskConst.UNIT_NAME} AS task_unit_name,
               |    t.${taskConst.UNIT_COEF} AS task_unit_coef,
               |    l.unit_id AS log_unit_id,
               |    l.unit_qty AS log_unit_qty,
               |    l.unit_name AS log_unit_name,
               |    l.unit_coef AS log_unit_coef,
               |    IFNULL(t.${taskConst.COMMENT}, '') AS TaskComment,
               |    IFNULL(t.${taskConst.PRICE}, 0) AS TaskPrice,
               |    IFNULL(l.qty, 0) AS count,
               |    COALESCE(a.name, dae.art_name, 'Неизвестный товар') AS name,
               |    IFNULL(dae.box_coef, 0) AS BoxKF,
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
               |    COALESCE(c.name, t.${taskConst.TARE}, '') AS TareName,
               |    IFNULL(l.ChangedPrice, 0) AS ChangedPrice,
               |    IFNULL(a.price, 0) AS price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    IFNULL(a.sn_types, '[]') AS sn_types,
               |    IFNULL(l.LogRowsCount, 0) AS LogRowsCount,
               |    IFNULL(t.${taskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
               |    COALESCE(NULLIF(t.${taskConst.TOLERANCE}, 0), IFNULL(a.tolerance, 0)) AS artTolerance,
               |    null AS qty_in_pack
               |FROM
               |    ${taskConst.TABLE} AS t
               |LEFT JOIN (
               |    SELECT
               |        artID,
               |        docID,
               |        SUM(qty) AS qty,
               |        MAX(ChangedPrice) AS ChangedPrice,
               |        SN,
               |        unit_id,
               |        SUM(unit_qty) AS unit_qty,
               |        unit_name,
               |        unit_coef,
               |        rowID,
               |        SUM(LogRowsCount) AS LogRowsCount
               |    FROM (
               |        SELECT
               |            ${logConst.ART_ID} AS artID,
               |            ${logConst.DOC_ID} AS docID,
               |            sum(${logConst.QTY}) AS qty,
               |            MAX(${logConst.CHANGED_PRICE}) AS ChangedPrice,
               |            ${logConst.SN} AS SN,
               |            ${logConst.UNIT_ID} AS unit_id,
               |            SUM(${logConst.UNIT_QTY}) AS unit_qty,
               |            ${logConst.UNIT_NAME} AS unit_name,
               |            ${logConst.UNIT_COEF} AS unit_coef,
               |            ${logConst.ID} AS rowID,
               |            COUNT(*) AS LogRowsCount
               |        FROM
               |            ${logConst.TABLE} AS ll
               |        WHERE
               |            ${logConst.DOC_ID} $docOutIDQuery
               |            AND ${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false).query}
               |            AND IFNULL(${logConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |            AND ${logConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(this)

            """|            AND IFNULL(UPPER(${logConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}"""
                .appendToIf(this, tareConditionToTare.first)

            """|            AND IFNULL(${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"""
                .appendToIf(this, useBoxPackToBoxPack.first)

            """|        GROUP BY ${logConst.ART_ID}""".appendTo(this)

            """|            , ${logConst.SN}""".appendToIf(this, isGroupBySn)
            """|            , ${logConst.UNIT_ID}""".appendToIf(this, isGroupByUnitId)

            """|        UNION ALL
               |        SELECT
               |            ${taskConst.ART_ID} AS artID,
               |            ${taskConst.DOC_ID} AS docID,
               |            SUM(${taskConst.GROUP_SELECTED_QTY}) AS qty,
               |            0 AS ChangedPrice,
               |            ${taskConst.SN} AS SN,
               |            ${taskConst.UNIT_ID} AS unit_id,
               |            SUM(${taskConst.UNIT_QTY}) AS unit_qty,
               |            ${taskConst.UNIT_NAME} AS unit_name,
               |            ${taskConst.UNIT_COEF} AS unit_coef,
               |            ${taskConst.ID} AS rowID,
               |            0 AS LogRowsCount
               |        FROM
               |            ${taskConst.TABLE} 
               |        WHERE
               |            ${taskConst.DOC_ID} $docOutIDQuery
               |            AND ${taskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}
               |            AND IFNULL(${taskConst.GROUP_SELECTED_QTY}, 0) > 0
               |            AND ${taskConst.CELL} = ${cell.barcode.toSqlNotNull()}
               |            AND ${taskConst.OPERATION_TYPE} = ${operationType.value}"""
                .appendTo(this)

            """|            AND UPPER(IFNULL(${taskConst.TARE},'')) = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}"""
                .appendToIf(this, tareConditionToTare.first)

            """|            AND IFNULL(${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"""
                .appendToIf(this, useBoxPackToBoxPack.first)

            """|        GROUP BY ${taskConst.ART_ID}""".appendTo(this)

            """|            , ${taskConst.SN}""".appendToIf(this, isGroupBySn)

            """|            , ${taskConst.UNIT_ID}""".appendToIf(this, isGroupByUnitId)

            """|    )
               |    GROUP BY artID""".appendTo(this)

            """|        , SN""".appendToIf(this, isGroupBySn)
            """|        , unit_id""".appendToIf(this, isGroupByUnitId)

            """|) AS l
               |ON t.${taskConst.ART_ID} = l.artID"""
                .appendTo(this)

            """|    AND IFNULL(t.${taskConst.SN}, '') = IFNULL(l.SN, '')"""
                .appendToIf(this, isGroupBySn)
            """|    AND IFNULL(t.${taskConst.UNIT_ID}, '') = IFNULL(l.unit_id, '')"""
                .appendToIf(this, isGroupByUnitId)

            """|LEFT JOIN ${DbCellConst.TABLE} AS c ON t.${taskConst.TARE} = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON a.id = t.${taskConst.ART_ID}
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.${taskConst.ART_ID} = dae.art_id
               |WHERE
               |    t.${taskConst.DOC_ID} $docOutIDQuery""".appendTo(this)
            """|    AND $filterBlock""".appendToIf(this, filterBlock.isNotEmpty())

            """|    AND t.${taskConst.ART_ID} != ${Constants.NULL_ART_ID.toSql()}"""
                .appendTo(this)

            """|    AND IFNULL(UPPER(t.${taskConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}"""
                .appendToIf(this, tareConditionToTare.first)

            """|    AND IFNULL(t.${taskConst.GROUP_SELECTED_QTY}, 0) = 0
               |    AND IFNULL(t.${taskConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |    AND ${taskConst.IS_GROUP_ROW} = 0""".appendTo(this)

            """|    AND UPPER(IFNULL(t.${taskConst.TARE}, '')) = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}"""
                .appendToIf(this, tareConditionToTare.first)

            """|    AND IFNULL(t.${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"""
                .appendToIf(this, useBoxPackToBoxPack.first)

            """| GROUP BY t.${taskConst.ART_ID}""".appendTo(this)

            """|    , t.${taskConst.TARE}""".appendToIf(this, isGroupByTare)
            """|    , t.${taskConst.SN}""".appendToIf(this, isGroupBySn)
            """|    , t.${taskConst.UNIT_ID}""".appendToIf(this, isGroupByUnitId)

            """| ORDER BY $sortingBlock"""
                .appendToIf(this, isGroupBySn && sortingBlock.isNotEmpty())

            // Returns the assembled SQL. No parameters are bound: every value, including the cell
            // barcode, tare and box, has already been embedded as a literal through the toSql
            // helpers.
            toString()
        }
    }
}

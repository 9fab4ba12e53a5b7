/*
 * Builds the SQLite text listing the rows already picked into one cell for the given output
 * documents, optionally narrowed to one tare, pack or box. The inner derived table t joins two
 * sources with UNION ALL: scan-log rows recorded under the constructor's operation type, and task
 * rows whose group-selected quantity is above zero. Each source's fixed conditions come first and
 * its optional tare, pack and box conditions follow. The outer SELECT left-joins cells, articles
 * and alcohol-article names onto t and maps every row to one flat column set. Filter and sort
 * clauses come from the inherited helpers.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import java.util.Locale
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
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery

/**
 * In each Pair, the Boolean is the flag passed to appendToIf and the String is the value compared.
 * The three pairs apply to both union branches. filterItems feed only the outer WHERE and ORDER BY
 * clauses.
 */
class SelectRowsFilterSelectedByTareSql(
    private val docOutIdList: List<String>,
    private val cell: Cell,
    private val operationType: OperationType,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val packConditionToPack: Pair<Boolean, String>,
    private val useBoxPackToBoxPack: Pair<Boolean, String>,
    private val filterItems: List<DocFilterItem>,
) : BaseFilterQuerySql() {

    /**
     * This is computed once and placed directly after the doc-id column in both branches. The raw
     * list also goes to DeletedReferenceIdSubQuery, so the fragment and the subquery see the same
     * documents.
     */
    private val docOutIDQuery = docOutIdList.toSqlIn()
    /**
     * This alias and the next one only shorten the column references inside the templates.
     */
    private val logConst = DbDocLogConst
    private val taskConst = DbDocTaskConst

    /**
     * This is a getter, so the SQL is rebuilt on every read and reflects the current constructor
     * values.
     */
    override val query: String get() {
        // An empty result suppresses the outer WHERE clause below. When the clause is present, it
        // filters on the outer aliases after the joins, so it can test joined values such as name
        // or TareName.
        val filterStatement = getFilterBlock(filterItems)
        val sortingBlock = getSortingBlock(filterItems)
        // The builder is local to each read, so repeated reads never accumulate text. Fragments
        // must be appended in the order written: the first one ends with a comma that the
        // artTolerance line completes.
        val builder = StringBuilder()
        // Every row gets isLog 1, including task rows. Log rows set tasklimit to NULL, so COALESCE
        // falls back to the article rest: a log row for an article with rest 5 yields 5. A task
        // row with REST_LIMIT 3 yields 3. TareName shows the cell name when the tare equals a cell
        // barcode, otherwise the tare itself. In the log branch, the tare test upper-cases both
        // the column and the finished literal, while the task branch compares tare as stored. The
        // log branch wraps the cell in IFNULL, but the task branch compares it directly, so a task
        // row with a NULL cell never matches. The task branch always uses OperationType.SELECT
        // instead of the constructor's operationType.
        return with(StringExtensions) {
            """|SELECT
               |    IFNULL(t.artid, '') AS artID,
               |    1 AS isLog,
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
               |    IFNULL(a.price, 0) AS price,
               |    a.price_1 AS art_price_1,
               |    a.price_2 AS art_price_2,
               |    a.price_3 AS art_price_3,
               |    IFNULL(a.sn_types, '[]') AS sn_types,
               |    IFNULL(a.measure_type, 0) AS MeasureType,
               |    IFNULL(a.mark_type, 0) AS MarkType,
               |    a.type AS art_type,
               |    IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
               |    IFNULL(t.artbarcode, '') AS barcode,
               |    IFNULL(t.factquant, 0) AS count,
               |    IFNULL(t.taskquant, 0) AS Task,
               |    t.qty_in_pack AS qty_in_pack,
               |    IFNULL(t.SN, '') AS SN,
               |    IFNULL(t.Pack, '') AS Pack,
               |    IFNULL(t.Box, '') AS Box,
               |    IFNULL(t.BarcodePDF, '') AS BarcodePDF,
               |    '' AS TaskComment,
               |    IFNULL(t.ChangedPrice, 0) AS ChangedPrice,
               |    COALESCE(t.tasklimit, a.rest, 0) AS tasklimit,
               |    COALESCE(c.name, t.tare, '') AS TareName,
               |    IFNULL(t.rowid, 0) AS rowID,
               |    0 AS TaskPrice,
               |    IFNULL(t.IsFinishedArt, 0) AS IsFinishedArt,""".appendTo(builder)
            """|    0 AS artTolerance
               |FROM (
               |    SELECT
               |        IFNULL(l.${logConst.ID},0) AS rowid,
               |        IFNULL(l.${logConst.TARE},'') AS tare,
               |        l.${logConst.ART_ID} AS artid,
               |        l.${logConst.BARCODE} AS artbarcode,
               |        l.${logConst.SN} AS SN,
               |        l.${logConst.PACK} AS Pack,
               |        l.${logConst.BOX} AS Box,
               |        IFNULL(l.${logConst.BARCODE_FULL}, '') AS BarcodePDF,
               |        l.${logConst.QTY} AS factquant,
               |        l.${logConst.QTY_IN_PACK} AS qty_in_pack,
               |        0 AS taskquant,
               |        NULL AS tasklimit,
               |        l.${logConst.CHANGED_PRICE} AS ChangedPrice,
               |        0 AS IsFinishedArt""".appendTo(builder)
            """|    FROM 
               |        ${logConst.TABLE} AS l
               |    WHERE
               |        l.${logConst.DOC_ID} $docOutIDQuery
               |        AND l.${DeletedReferenceIdSubQuery(logConst, operationType, docOutIdList, false).query}
               |        AND IFNULL(l.${logConst.CELL}, '') = ${cell.barcode.toSqlNotNull()}
               |        AND l.${logConst.OPERATION_TYPE} = ${operationType.value}""".appendTo(builder)
            """|        AND IFNULL(UPPER(l.${logConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase(Locale.ROOT)}"""
                .appendToIf(builder, tareConditionToTare.first)
            """|        AND IFNULL(l.${logConst.PACK},'') = ${packConditionToPack.second.toSqlNotNull()}"""
                .appendToIf(builder, packConditionToPack.first)
            """|        AND IFNULL(l.${logConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"""
                .appendToIf(builder, useBoxPackToBoxPack.first)
            // Task rows with a selected quantity in the same cell
            """|    UNION ALL
               |    SELECT
               |        ta.${taskConst.ID} AS rowid,
               |        IFNULL(ta.${taskConst.TARE}, '') AS tare,
               |        ta.${taskConst.ART_ID} AS artid,
               |        ta.${taskConst.BARCODE} AS artbarcode,
               |        ta.${taskConst.SN} AS SN,
               |        ta.${taskConst.PACK} AS Pack,
               |        ta.${taskConst.BOX} AS Box,
               |        IFNULL(ta.${taskConst.BARCODE_FULL}, '') AS BarcodePDF,
               |        ta.${taskConst.GROUP_SELECTED_QTY} AS factquant,
               |        null AS qty_in_pack,
               |        ta.${taskConst.QTY} AS taskquant,
               |        ta.${taskConst.REST_LIMIT} AS tasklimit,
               |        0 AS ChangedPrice,
               |        0 AS IsFinishedArt""".appendTo(builder)
            """|    FROM
               |        ${taskConst.TABLE} AS ta
               |    WHERE
               |        ta.${taskConst.DOC_ID} $docOutIDQuery
               |        AND ta.${taskConst.GROUP_SELECTED_QTY} > 0
               |        AND ta.${taskConst.CELL} = ${cell.barcode.toSqlNotNull()}
               |        AND ta.${taskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}""".appendTo(builder)
            """|        AND IFNULL(ta.${taskConst.TARE},'') = ${tareConditionToTare.second.toSqlNotNull()}"""
                .appendToIf(builder, tareConditionToTare.first)
            """|        AND IFNULL(ta.${taskConst.PACK},'') = ${packConditionToPack.second.toSqlNotNull()}"""
                .appendToIf(builder, packConditionToPack.first)
            """|        AND IFNULL(ta.${taskConst.BOX}, '') = ${useBoxPackToBoxPack.second.toSqlNotNull()}"""
                .appendToIf(builder, useBoxPackToBoxPack.first)
            """|) t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.tare = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} a ON t.artid = a.id
               |LEFT JOIN ${DbEgaisArtConst.TABLE} AS dae ON t.artid = dae.art_id""".appendTo(builder)
            """| WHERE $filterStatement""".appendToIf(builder, filterStatement.isNotEmpty())
            """| ORDER BY $sortingBlock""".appendToIf(builder, sortingBlock.isNotEmpty())
            // The result is one string with the filter and sort clauses present only when their
            // blocks were non-empty.
            builder.toString()
        }
    }
}

/*
 * Builds one SQL SELECT that puts each document's planned quantities, which are log rows with the
 * SELECT operation type, next to the quantities already recorded, which are log rows with the
 * INSERT operation type. Subquery t sums the planned rows per artID and barcode, and subquery l
 * does the same for the recorded rows. The outer query joins l to t on artID and barcode, then
 * joins the cell and article reference tables for names, barcodes, attributes and prices. The
 * query getter writes the text in one pass into a StringBuilder. It adds the optional cell, tare,
 * filter, search, grouping, sorting and paging fragments only when their conditions hold.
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

/**
 * Класс, отвечающий за формирование SQL-запроса для получения данных из документа на основе фильтра
 * и операций вставки (insert log)
 *
 * @see DbDocLogConst таблица, где хранятся данные документа
 * @see DbArtConst таблица со справочником артикулов
 * @see DbCellConst таблица со справочником ячеек
 *
 * @param docOutIdList Список идентификаторов документов, по которым необходимо получить данные из БД
 * @param operationType Тип операции
 * @param cellConditionToCell Пара, где первый параметр указывает нужно ли выполнять фильтраци по ячейке.
 * Второй параметр - строка, указывающая значение ячейки.
 * @param tareConditionToTare Пара, где первый параметр указывает нужно ли выполнять фильтраци по паллете.
 * Второй параметр - строка, указывающая значение паллеты.
 * @param filterItems Список элементов фильтра
 * @param searchFilterValue Cтрока поиска
 * @param limit Ограничение на количество возвращаемых данных
 * @param offset Указывает сдвиг относительно начала набора данных, откуда следует вернуть данные с учетом ограничения [limit].
 */
class SelectRowsFilterTaskInsertSql(
    docOutIdList: List<String>,
    private val operationType: OperationType?,
    private val cellConditionToCell: Pair<Boolean, String>,  // Нужно ли применять условие и значение ячейки
    private val tareConditionToTare: Pair<Boolean, String>, // Нужно ли применять условие и значение паллеты
    private val isGroupByCell: Boolean,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?,
    private val limit: Int,
    private val offset: Int
) : BaseFilterQuerySql() {

    /**
     * The IN fragment for the document ids is built once, at construction, and the list itself is
     * not kept. The fragment is reused in t, in l and in the outer WHERE, so all three levels are
     * limited to the same documents.
     */
    private val docOutIDQuery: String = docOutIdList.toSqlIn()
    /**
     * logConst is the same DbDocLogConst object. So the l subquery, which mixes logConst and
     * DbDocLogConst column names, reads the same table and columns as t, and the two subqueries
     * differ only in the operation type they match.
     */
    private val logConst: IDocLogConst = DbDocLogConst

    /**
     * This is a getter, so the whole text is rebuilt on every read from the constructor values and
     * the filter items.
     */
    override val query: String get() {
        // The base-class filter block goes into the outer WHERE after an AND, and only when it is
        // non-empty, so an empty block adds no condition.
        val sqlFilterBlock = getFilterBlock(filterItems)
        // ORDER BY is emitted only when the sorting block is non-empty; otherwise the row order is
        // left to the database.
        val sqlOrderBy = getSortingBlock(filterItems)
        // Добавим доп. фильтр для поля строки поиска
        val docDetailsSqlSearchFilterBlock = getDocDetailsSearchFilterBlock(searchFilterValue)

        // The with block brings appendTo and appendToIf into scope, and fragments land in the
        // order of these calls, which is the order of the SQL clauses. When a Pair's first value
        // is true, its condition is added three times: inside t, inside l and in the outer WHERE.
        // A null cell or tare counts as empty through IFNULL, and UPPER of the column is compared
        // with the uppercased literal made from the second value. For example, a stored cell
        // "b-12" matches a requested "B-12".
        return with(StringExtensions) {
            // Because t is the left side of the join, recorded rows with no planned row of the
            // same artID and barcode are dropped. A planned row with nothing recorded gets count 0
            // through IFNULL(l.Qty, 0). CellName falls back to the raw t.cell when the cell table
            // has no row with that barcode. The search block is added only when it is neither null
            // nor empty, and isGroupByCell appends t.cell to the outer GROUP BY.
            val builder = StringBuilder()
            """|SELECT
               |    IFNULL(t.artID, '') AS artID,
               |    0 AS isLog,
               |    IFNULL(SUM(t.limitquant), 0) AS Task, 
               |    t.limitquant AS tasklimit,
               |    a.rest AS art_rest,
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
               |    COALESCE(c.name, t.cell, '') AS CellName,
               |    COALESCE(c.barcode, t.cell, '') AS CellBarcode,
               |    IFNULL(t.rowID, 0) AS rowID,
               |    0 AS IsFinishedArt,
               |    0 AS artTolerance,
               |    null AS qty_in_pack,
               |    ${DbDocLogConst.UNIT_ID} AS log_unit_id,
               |    ${DbDocLogConst.UNIT_QTY} AS log_unit_qty,
               |    ${DbDocLogConst.UNIT_NAME} AS log_unit_name,
               |    ${DbDocLogConst.UNIT_COEF} AS log_unit_coef,
               |    t.task_unit_id AS task_unit_id,
               |    t.task_unit_qty AS task_unit_qty,
               |    t.task_unit_name AS task_unit_name,
               |    t.task_unit_coef AS task_unit_coef
               |FROM (
               |    SELECT
               |        ${DbDocLogConst.ID} AS rowID,
               |        ${DbDocLogConst.ART_ID} AS artID,
               |        ${DbDocLogConst.BARCODE} AS barcode,
               |        ${DbDocLogConst.SN} AS SN,
               |        ${DbDocLogConst.DOC_ID} AS docID,
               |        ${DbDocLogConst.CELL} AS cell,
               |        ${DbDocLogConst.TARE} AS tare,
               |        SUM(${DbDocLogConst.QTY}) AS limitquant,
               |        MAX(${DbDocLogConst.UNIT_ID}) AS task_unit_id,
               |        SUM(${DbDocLogConst.UNIT_QTY}) AS task_unit_qty,
               |        MAX(${DbDocLogConst.UNIT_NAME}) AS task_unit_name,
               |        MAX(${DbDocLogConst.UNIT_COEF}) AS task_unit_coef
               |    FROM
               |        ${DbDocLogConst.TABLE}
               |    WHERE
               |        ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |        AND ${DbDocLogConst.DOC_ID} $docOutIDQuery""".appendTo(builder)
            "|        AND IFNULL(UPPER(${DbDocLogConst.CELL}) ,'') = ${cellConditionToCell.second.toSqlNotNull().uppercase()}"
                .appendToIf(builder, cellConditionToCell.first)
            "|        AND IFNULL(UPPER(${DbDocLogConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}"
                .appendToIf(builder, tareConditionToTare.first)
            """|GROUP BY
               |    artID,
               |    barcode
               |) AS t
               |LEFT JOIN (
               |    SELECT
               |        ${logConst.ART_ID} AS artID,
               |        ${logConst.DOC_ID} AS docID,
               |        ${DbDocLogConst.BARCODE} AS barcode,
               |        SUM(${logConst.QTY}) AS qty,
               |        ${logConst.CHANGED_PRICE} AS ChangedPrice,
               |        ${logConst.ID} AS rowID,
               |        ${DbDocLogConst.UNIT_ID} AS unit_id,
               |        ${DbDocLogConst.UNIT_QTY} AS unit_qty,
               |        ${DbDocLogConst.UNIT_NAME} AS unit_name,
               |        ${DbDocLogConst.UNIT_COEF} AS unit_coef
               |    FROM
               |        ${logConst.TABLE}
               |    WHERE
               |        ${DbDocLogConst.DOC_ID} $docOutIDQuery
               |        AND ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}""".appendTo(builder)
            "|        AND IFNULL(UPPER(${logConst.CELL}) ,'') = ${cellConditionToCell.second.toSqlNotNull().uppercase()}"
                .appendToIf(builder, cellConditionToCell.first)
            "|        AND IFNULL(UPPER(${logConst.TARE}) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}"
                .appendToIf(builder, tareConditionToTare.first)
            """|GROUP BY
               |    artID,
               |    barcode
               |) AS l
               |    ON t.artID = l.artID AND t.barcode = l.barcode
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.cell = c.barcode
               |LEFT JOIN ${DbArtConst.TABLE} AS a ON a.id = t.artID
               |WHERE
               |    t.docID $docOutIDQuery""".appendTo(builder)
            "|    AND $sqlFilterBlock".appendToIf(builder, sqlFilterBlock.isNotEmpty())
            "|    AND IFNULL(UPPER(t.cell) ,'') = ${cellConditionToCell.second.toSqlNotNull().uppercase()}"
                .appendToIf(builder, cellConditionToCell.first)
            "|    AND IFNULL(UPPER(t.tare) ,'') = ${tareConditionToTare.second.toSqlNotNull().uppercase()}"
                .appendToIf(builder, tareConditionToTare.first)
            "|    AND $docDetailsSqlSearchFilterBlock"
                .appendToIf(builder, docDetailsSqlSearchFilterBlock.isNullOrEmpty().not())
            """| GROUP BY
               |    t.artID,
               |    t.barcode""".appendTo(builder)
            "|    , t.cell".appendToIf(builder, isGroupByCell)
            "| ORDER BY $sqlOrderBy".appendToIf(builder, sqlOrderBy.isNotEmpty())
            "| LIMIT $limit OFFSET $offset".appendToIf(builder, limit > 0)
            // Paging is added only for a positive limit. For example, limit 50 with offset 100
            // appends LIMIT 50 OFFSET 100, which skips 100 rows and returns at most 50. With limit
            // 0 no clause is written, all matching rows come back and the offset has no effect.
            builder.toString()
        }
    }
}

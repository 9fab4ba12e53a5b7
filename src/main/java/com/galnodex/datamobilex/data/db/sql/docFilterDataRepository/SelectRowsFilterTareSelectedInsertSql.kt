/*
 * Builds the SQL that lists the tares holding logged quantity for the given documents, operation
 * type and cell. Each tare gets its summed quantity, and as its Task the SELECT-operation total
 * logged in the same cell. The query getter assembles fixed text plus optional article, serial and
 * barcode conditions. It then appends the filter and sort fragments that the base class derives
 * from filterItems. Rows are grouped by tare in an inner query and joined to the cell table only
 * afterwards, so a tare with no matching cell still appears under its own barcode or the fallback
 * name.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery

/**
 * Класс SelectRowsFilterTareSelectedInsertSql предоставляет SQL-запрос для выбора строк из таблицы
 * логов документа. Этот запрос фильтрует строки на основе заданных условий и возвращает строки,
 * сгруппированные по таре, вместе с количеством отбора по заданию.
 *
 * @param docOutIdList Список идентификаторов документов, используемых в запросе.
 * @param operationType Тип операции для первичного фильтра.
 * @param cell Текущая ячейка для фильтрации.
 */
class SelectRowsFilterTareSelectedInsertSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val cell: Cell,
    private val artId: String,
    private val isCellAfterArt: Boolean,
    private val sn: String,
    private val barcode: String,
    private val useSnOnTask: Boolean,
    private val useAllBarcode: Boolean,
    private val filterItems: List<DocFilterItem>,
) : BaseFilterQuerySql() {
    /**
     * Computed once from docOutIdList at construction and spliced into both the Task subquery and
     * the main WHERE, so both sides read the same set of documents.
     */
    private val docIdQuery = docOutIdList.toSqlIn()

    /**
     * Rebuilt on each read. The inner query keeps log rows of operationType in the cell. When
     * isCellAfterArt is true it also narrows by artId, by serial only if useSnOnTask is true, and
     * by barcode only if useAllBarcode is false. For example, isCellAfterArt=true,
     * useSnOnTask=false and useAllBarcode=true add just the article condition.
     */
    override val query: String get() {
        // Filter and sort fragments come from the base class. An empty string means the matching
        // WHERE or ORDER BY clause is left out entirely, and here the fragment starts the outer
        // WHERE itself.
        val filterBlock = getFilterBlock(filterItems)
        val sortingBlock = getSortingBlock(filterItems)

        // with(StringExtensions) brings appendTo and appendToIf into scope, and buildString inside
        // it makes this the builder they write to.
        val query = with(StringExtensions) {
            buildString {
                """|SELECT
               |    TareBC AS CellBC,
               |    Task,
               |    Qty,
               |    COALESCE(c.name, t.TareBC, 'Без названия') AS CellName,
               |    0 AS IsFinishedCell,
               |    rowID
               |FROM (
               |    SELECT
               |        IFNULL(dsl.${DbDocLogConst.TARE}, '') AS TareBC,
               |        IFNULL(dst.Task, 0) AS Task,
               |        IFNULL(sum(dsl.${DbDocLogConst.QTY}), 0) AS Qty,
               |        dsl.${DbDocLogConst.ID} AS rowID
               |    FROM
               |        ${DbDocLogConst.TABLE} AS dsl
               |    LEFT JOIN (
               |        SELECT
               |            SUM(${DbDocLogConst.QTY}) AS Task,
               |            ${DbDocLogConst.TARE} AS tare,
               |            ${DbDocLogConst.DOC_ID} AS docID
               |        FROM
               |            ${DbDocLogConst.TABLE}
               |        WHERE
               |            ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |            AND ${DbDocLogConst.CELL} = ${cell.barcode.toSqlNotNull()}
               |            AND ${DeletedReferenceIdSubQuery(
                    DbDocLogConst, OperationType.SELECT, docOutIdList, false,
                ).query}
               |            AND ${DbDocLogConst.DOC_ID} $docIdQuery
               |        GROUP BY ${DbDocLogConst.TARE}
               |    ) AS dst 
               |    ON
               |        dsl.${DbDocLogConst.TARE} = dst.tare
               |    WHERE
               |        dsl.${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
               |        AND dsl.${DbDocLogConst.CELL} = ${cell.barcode.toSqlNotNull()}
               |        AND dsl.${DbDocLogConst.DOC_ID} $docIdQuery
               |        AND ${DeletedReferenceIdSubQuery(
                    DbDocLogConst,
                    operationType,
                    docOutIdList,
                    false,
                ).query}""".appendTo(this)
                "|        AND dsl.${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}"
                    .appendToIf(this, this@SelectRowsFilterTareSelectedInsertSql.isCellAfterArt)
                "|        AND IFNULL(dsl.${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}"
                    .appendToIf(this, this@SelectRowsFilterTareSelectedInsertSql.isCellAfterArt && useSnOnTask)
                "|        AND dsl.${DbDocLogConst.BARCODE} = ${barcode.toSqlNotNull()}"
                    .appendToIf(this, this@SelectRowsFilterTareSelectedInsertSql.isCellAfterArt and !useAllBarcode)
                """|    GROUP BY dsl.${DbDocLogConst.TARE}
               |) AS t
               |LEFT JOIN ${DbCellConst.TABLE} AS c ON t.TareBC = c.barcode""".appendTo(this)
                "| WHERE $filterBlock".appendToIf(this, filterBlock.isNotEmpty())
                "| ORDER BY $sortingBlock".appendToIf(this, sortingBlock.isNotEmpty())
            }
        }
        // The result is a single SELECT. IsFinishedCell is the constant 0 because this variant
        // reads only the document log and not the task table.
        return query
    }
}

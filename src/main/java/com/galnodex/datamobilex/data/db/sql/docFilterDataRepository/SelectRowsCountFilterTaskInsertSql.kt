package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Формирует SQL-запрос для подсчета строк.
 * Запрос считает строки, которые возвращает [SelectRowsFilterTaskInsertSql]
 * с теми же параметрами без ограничения и смещения.
 *
 * @property docOutIdList Список идентификаторов документов-источников.
 * @property operationType Тип операции для фильтрации строк, может быть null.
 * @property cellConditionToCell Условие для фильтрации по ячейкам.
 * @property tareConditionToTare Условие для фильтрации по таре.
 * @property isGroupByCell Флаг, указывающий, нужно ли группировать данные по ячейкам.
 * @property filterItems Список фильтров для сбора данных.
 * @property searchFilterValue Значение для поиска по фильтру, может быть null.
 *
 * @constructor Создает SQL-запрос для подсчета строк с заданными параметрами.
 */
class SelectRowsCountFilterTaskInsertSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType?,
    private val cellConditionToCell: Pair<Boolean, String>,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val isGroupByCell: Boolean,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?
) : Query {
    /**
     * Returns one row whose QtySum is the count of rows from the task insert row query, or 0 when
     * that query returns none. operationType may be null and is passed on unchanged, like every
     * other value.
     */
    override val query: String get() {
        // The inner SQL is inserted before trimMargin runs, so any of its lines that begin with a
        // '|' margin are trimmed too.
        return """
            |SELECT
            |   COUNT(*) AS QtySum
            |FROM (
            |   ${SelectRowsFilterTaskInsertSql(
            docOutIdList = docOutIdList,
            operationType = operationType,
            cellConditionToCell = cellConditionToCell,
            tareConditionToTare = tareConditionToTare,
            isGroupByCell = isGroupByCell,
            filterItems = filterItems,
            searchFilterValue = searchFilterValue,
            limit = 0,
            offset = 0
        ).query}
            |)
        """.trimMargin()
    }
}

package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Формирует SQL-запрос для подсчета строк.
 * Запрос считает строки, которые возвращает [SelectRowsFilterSelectedInsertSql]
 * с теми же параметрами без ограничения и смещения.
 *
 * @property docOutIdList Список идентификаторов документов-источников.
 * @property cellConditionToCell Условие для фильтрации по ячейкам.
 * @property tareConditionToTare Условие для фильтрации по таре.
 * @property filterItems Список фильтров для сбора данных.
 * @property searchFilterValue Значение для поиска по фильтру, может быть null.
 *
 * @constructor Создает SQL-запрос для подсчета строк с заданными параметрами.
 */
class SelectRowsCountFilterSelectedInsertSql(
    private val docOutIdList: List<String>,
    private val cellConditionToCell: Pair<Boolean, String>,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?
) : Query {
    /**
     * Returns one row whose QtySum is the number of rows the selected-insert row query returns for
     * the same five values, or 0 if it returns none.
     */
    override val query: String get() {
        // Limit and offset are fixed at 0. trimMargin also trims '|' margins inside the inserted
        // inner SQL.
        return """
            |SELECT
            |   COUNT(*) AS QtySum
            |FROM (
            |   ${SelectRowsFilterSelectedInsertSql(
            docOutIdList = docOutIdList,
            cellConditionToCell = cellConditionToCell,
            tareConditionToTare = tareConditionToTare,
            filterItems = filterItems,
            searchFilterValue = searchFilterValue,
            limit = 0,
            offset = 0
        ).query}
            |)
        """.trimMargin()
    }
}

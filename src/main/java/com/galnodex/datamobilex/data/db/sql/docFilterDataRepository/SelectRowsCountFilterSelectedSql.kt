package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Формирует SQL-запрос для подсчета строк.
 * Запрос считает строки, которые возвращает [SelectRowsFilterSelectedSql]
 * с теми же параметрами без ограничения и смещения.
 *
 * @property docOutIdList Список идентификаторов документов-источников.
 * @property operationType Тип операции для фильтрации строк.
 * @property cellConditionToCell Условие для фильтрации по ячейкам.
 * @property tareConditionToTare Условие для фильтрации по таре.
 * @property packConditionToPack Условие для фильтрации по упаковке.
 * @property useBoxPackToBoxPack Условие для фильтрации по упаковке коробки.
 * @property packByTask Условие для фильтрации по задаче упаковки, может быть null.
 * @property isUseAttributes Флаг, указывающий, нужно ли использовать атрибуты.
 * @property filterItems Список фильтров для сбора данных.
 * @property searchFilterValue Значение для поиска по фильтру, может быть null.
 *
 * @constructor Создает SQL-запрос для подсчета строк с заданными параметрами.
 */
class SelectRowsCountFilterSelectedSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val cellConditionToCell: Pair<Boolean, String>,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val packConditionToPack: Pair<Boolean, String>,
    private val useBoxPackToBoxPack: Pair<Boolean, String>,
    private val packByTask: String?,
    private val isUseAttributes: Boolean,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?
) : Query {
    /**
     * Returns a single QtySum row that counts the rows of the selected row query, or 0 when it has
     * none. This query takes no grouping flags, and the ten values given are passed on unchanged.
     */
    override val query: String get() {
        // COUNT(*) counts rows, so QtySum is a row count, not a quantity total. trimMargin runs on
        // the whole string after interpolation, so it also affects inner SQL lines that start with
        // '|'.
        return """
            |SELECT
            |   COUNT(*) AS QtySum
            |FROM (
            |   ${SelectRowsFilterSelectedSql(
            docOutIdList = docOutIdList,
            operationType = operationType,
            cellConditionToCell = cellConditionToCell,
            tareConditionToTare = tareConditionToTare,
            packConditionToPack = packConditionToPack,
            useBoxPackToBoxPack = useBoxPackToBoxPack,
            packByTask = packByTask,
            isUseAttributes = isUseAttributes,
            filterItems = filterItems,
            searchFilterValue = searchFilterValue,
            limit = 0,
            offset = 0
        ).query}
            |)
        """.trimMargin()
    }
}

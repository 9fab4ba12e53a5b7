package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Формирует SQL-запрос для подсчета строк.
 * Запрос считает строки, которые возвращает [SelectRowsFilterLostSelectSql]
 * с теми же параметрами без ограничения и смещения.
 *
 * @property docOutIdList Список идентификаторов документов-источников.
 * @property operationType Тип операции для фильтрации строк.
 * @property cellConditionToCell Условие для фильтрации по ячейкам.
 * @property tareConditionToTare Условие для фильтрации по таре.
 * @property isGroupByCell Флаг, указывающий, нужно ли группировать данные по ячейкам.
 * @property isGroupBySn Флаг, указывающий, нужно ли группировать данные по серийным номерам.
 * @property isGroupByUnitId Флаг, указывающий, нужно ли группировать данные по идентификаторам единиц.
 * @property useBoxPackToBoxPack Условие для фильтрации по упаковке коробки.
 * @property packByTask Условие для фильтрации по задаче упаковки, может быть null.
 * @property isUseAttributes Флаг, указывающий, нужно ли использовать атрибуты.
 * @property attributesToGroupBy Список атрибутов для группировки данных, может быть null.
 * @property filterItems Список фильтров для сбора данных.
 * @property searchFilterValue Значение для поиска по фильтру, может быть null.
 * @property useMarking Условие для фильтрации по маркировке.
 * @property withKits Условие для учета комплектов.
 *
 * @constructor Создает SQL-запрос для подсчета строк с заданными параметрами.
 */
class SelectRowsCountFilterLostSelectSql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val cellConditionToCell: Pair<Boolean, String>,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val isGroupByCell: Boolean,
    private val isGroupBySn: Boolean,
    private val isGroupByUnitId: Boolean,
    private val useBoxPackToBoxPack: Pair<Boolean, String>,
    private val packByTask: String?,
    private val isUseAttributes: Boolean,
    private val attributesToGroupBy: List<DocFormAttributeNumber>?,
    private val filterItems: List<DocFilterItem>,
    private val searchFilterValue: String?,
    private val useMarking: Boolean,
    private val withKits: Boolean
) : Query {
    /**
     * Returns a single row whose QtySum is the number of rows the lost-select row query returns
     * for these arguments, or 0 when it returns nothing. All fifteen values are passed on
     * unchanged. Changing or dropping one here makes the count differ from the rows that query
     * lists.
     */
    override val query: String get() {
        // COUNT(*) counts result rows, so QtySum is not a sum of any quantity column. trimMargin
        // also applies to the inserted inner SQL and removes a leading '|' margin from any of its
        // lines.
        return """
            |SELECT
            |   COUNT(*) AS QtySum
            |FROM (
            |   ${SelectRowsFilterLostSelectSql(
            docOutIdList = docOutIdList,
            operationType = operationType,
            cellConditionToCell = cellConditionToCell,
            tareConditionToTare = tareConditionToTare,
            isGroupByCell = isGroupByCell,
            isGroupBySn = isGroupBySn,
            isGroupByUnitId = isGroupByUnitId,
            useBoxPackToBoxPack = useBoxPackToBoxPack,
            packByTask = packByTask,
            isUseAttributes = isUseAttributes,
            attributesToGroupBy = attributesToGroupBy,
            filterItems = filterItems,
            searchFilterValue = searchFilterValue,
            useMarking = useMarking,
            withKits = withKits,
            limit = 0,
            offset = 0
        ).query}
            |)
        """.trimMargin()
    }
}

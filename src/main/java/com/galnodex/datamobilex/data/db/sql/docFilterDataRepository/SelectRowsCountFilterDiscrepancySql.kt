package com.galnodex.datamobilex.data.db.sql.docFilterDataRepository

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Формирует SQL-запрос для подсчета строк разницы документа.
 * Запрос считает строки, которые возвращает [SelectRowsFilterDiscrepancySql]
 * с теми же параметрами без ограничения и смещения.
 *
 * @property docOutIdList Список идентификаторов документов-источников.
 * @property operationType Тип операции для фильтрации строк.
 * @property cellConditionToCell Условие для фильтрации по ячейкам.
 * @property tareConditionToTare Условие для фильтрации по таре.
 * @property packConditionToPack Условие для фильтрации по упаковке.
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
 * @constructor Создает SQL-запрос для подсчета строк разницы с заданными параметрами.
 */
class SelectRowsCountFilterDiscrepancySql(
    private val docOutIdList: List<String>,
    private val operationType: OperationType,
    private val cellConditionToCell: Pair<Boolean, String>,
    private val tareConditionToTare: Pair<Boolean, String>,
    private val packConditionToPack: Pair<Boolean, String>,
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
     * Wraps the discrepancy row query in COUNT(*), which gives one row whose QtySum column is the
     * number of rows that query returns, or 0 when it returns none. Every constructor value is
     * passed on unchanged. Any argument that differs here from the list query makes the total
     * disagree with the listed rows.
     */
    override val query: String get() {
        // trimMargin runs after interpolation, so it also strips leading whitespace and '|' from
        // any line of the inner SQL that starts that way. Inner lines without that prefix are left
        // as they are. Limit and offset of 0 are the only values not taken from this instance.
        return """
            |SELECT
            |   COUNT(*) AS QtySum
            |FROM (
            |   ${SelectRowsFilterDiscrepancySql(
            docOutIdList = docOutIdList,
            operationType = operationType,
            cellConditionToCell = cellConditionToCell,
            tareConditionToTare = tareConditionToTare,
            packConditionToPack = packConditionToPack,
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

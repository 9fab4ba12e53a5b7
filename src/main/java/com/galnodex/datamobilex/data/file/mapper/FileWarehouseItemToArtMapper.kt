/*
 * Parses one semicolon-separated warehouse line into its line number, operation and a
 * WarehouseEntity. The code is kept exactly as split, while only the name goes through
 * trimFileValue.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.ext.StringExtensions.trimFileValue
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileWarehouseItemToArtMapper : Mapper<String, FileWarehouseItemToArtMapper.Result> {

    data class Result(
        val lineNumber: String,
        val operation: ExchangeItemType?,
        val warehouse: WarehouseEntity
    )

    // Сформированная строка складов имеет следующий вид:
    /*
    0. НомерПП;
    1. Операция
    2. Код;
    3. Наименование
    */
    override fun map(from: String): Result {
        /**
         * Fields after the fourth are ignored, and fewer than four throw
         * IndexOutOfBoundsException.
         */
        val map = from.split(";")

        val lineNumber = map[0]

        val operation = ExchangeItemType.fromCode(map[1])

        val warehouse = WarehouseEntity()

        warehouse.id = map[2]
        warehouse.name = map[3].trimFileValue()

        return Result(lineNumber, operation, warehouse)
    }
}

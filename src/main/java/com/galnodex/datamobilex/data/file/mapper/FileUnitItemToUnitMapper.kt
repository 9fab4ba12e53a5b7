/*
 * Parses one semicolon-separated unit line into its line number, operation code and a new
 * UnitEntity holding id and name. A line with fewer than four fields throws
 * IndexOutOfBoundsException.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileUnitItemToUnitMapper : Mapper<String, FileUnitItemToUnitMapper.Result> {

    data class Result(val lineNumber: String, val operation: ExchangeItemType?, val unit: UnitEntity)

    override fun map(from: String): Result {
        val map = from.split(";")

        val lineNumber = map[0]

        val operation = ExchangeItemType.fromCode(map[1])

        val unit = UnitEntity()

        /**
         * Id and name are stored exactly as split, with no trimming.
         */
        unit.id = map[2]
        unit.name = map[3]

        return Result(lineNumber, operation, unit)
    }
}

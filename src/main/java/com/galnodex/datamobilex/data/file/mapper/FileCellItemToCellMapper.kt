/*
 * Parses one semicolon-separated file line into a CellEntity, returning it with the line number
 * and the decoded operation. Fields are read in fixed order: line number, operation, name, barcode
 * and an optional description.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.domain.entities.CellEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileCellItemToCellMapper : Mapper<String, FileCellItemToCellMapper.Result> {

    data class Result(
        val lineNumber: String,
        val operation: ExchangeItemType?,
        val cell: CellEntity
    )

    override fun map(from: String): Result {
        val items = from.split(";")

        var index = 0
        /**
         * index++ yields the current position and then advances, so each read takes the next
         * field; a line missing a required field throws IndexOutOfBoundsException.
         */
        val lineNumber = items[index++]
        val operation = ExchangeItemType.fromCode(items[index++])
        val cell = CellEntity().apply {
            name = items[index++].replace("'", "\"")
            barcode = items[index++]
            // Description is optional, so a four-field line leaves it at the entity's default.
            if (items.size > index) {
                description = items[index++]
            }
        }

        return Result(lineNumber = lineNumber, operation = operation, cell = cell)
    }
}

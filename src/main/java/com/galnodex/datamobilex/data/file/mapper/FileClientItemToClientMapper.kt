/*
 * Parses one semicolon-separated line into a Client, returned with the line number and the
 * operation decoded from field 1. Fields 2 and 3 hold id and name, and field 4 holds an optional
 * barcode.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileClientItemToClientMapper : Mapper<String, FileClientItemToClientMapper.Result> {

    data class Result(
        val lineNumber: String,
        val operation: ExchangeItemType?,
        val client: Client
    )

    override fun map(from: String): Result {
        val items = from.split(";")
        val lineNumber = items[0]

        val client = Client().apply {
            id = items[2]
            name = items[3].replace("'", "\"")
            // A four-field line such as "7;op;42;Shop" leaves barcode at its default.
            if (items.size > 4) {
                barcode = items[4]
            }
        }

        return Result(lineNumber, ExchangeItemType.fromCode(items[1]), client)
    }
}

/*
 * Parses one serial-number type definition with no line number or operation columns. Column 0 is
 * the id, and five fields are required.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.extensions.toIntSafety
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileSnTypeItemToSnTypeMapper : Mapper<String, FileSnTypeItemToSnTypeMapper.Result> {

    data class Result(
        val snTypeEntity: SnTypeEntity
    )

    override fun map(from: String): Result {
        val arr = from.split(";")
        return Result(
            snTypeEntity = SnTypeEntity().also { snTypeEntity ->
                snTypeEntity.id = arr[0]
                // Single quotes become double quotes, so 'Lot' is stored as "Lot".
                snTypeEntity.name = arr[1].replace("'", "\"")
                snTypeEntity.ai = arr[2]
                // Column 3 is converted by toIntSafety before being passed to SnDataType.getById.
                snTypeEntity.dataType = SnDataType.getById(arr[3].toIntSafety())
                snTypeEntity.mask = arr[4]
            }
        )
    }
}

/*
 * Builds a serial number type entity from a JSON object, mapping each known key to a typed read
 * and skipping the rest.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readBooleanOrTrue
import com.galnodex.datamobilex.core.ext.readIntOrZero
import com.galnodex.datamobilex.core.ext.readStringOrEmpty
import com.galnodex.datamobilex.domain.entities.SnTypeEntity

open class JsonToSnTypeEntityMapper : JsonToEntityMapper<SnTypeEntity>() {
    override fun parseElement(
        from: JsonReader,
        to: SnTypeEntity,
        elementName: String
    ) {
        // The check flags use different readers. is_need_check_unique goes through
        // readBooleanOrFalse, while is_need_check_task and is_check_unique_by_pack go through
        // readBooleanOrTrue. data_type is read as an integer and resolved through
        // SnDataType.getById.
        when (elementName) {
            "id" -> to.id = from.readStringOrEmpty()
            "name" -> to.name = from.readStringOrEmpty()
            "ai" -> to.ai = from.readStringOrEmpty()
            "mask" -> to.mask = from.readStringOrEmpty()
            "is_need_check_unique" -> to.isNeedCheckUnique = from.readBooleanOrFalse()
            "is_need_check_task" -> to.isNeedCheckTask = from.readBooleanOrTrue()
            "data_type" -> to.dataType = SnDataType.getById(from.readIntOrZero())
            "is_check_unique_by_pack" -> to.isCheckUniqueByPack = from.readBooleanOrTrue()
            else -> from.skipValue()
        }
    }

    override fun getNew(): SnTypeEntity = SnTypeEntity()
}

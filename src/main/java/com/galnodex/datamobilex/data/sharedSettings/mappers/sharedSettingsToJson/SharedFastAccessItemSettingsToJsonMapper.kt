/*
 * Turns one fast-access item into a JSONObject with "id", "name" and "function". It is used for
 * each element by SharedFastAccessListSettingsToJsonMapper.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

// ###################################################################################
// Настройки одного пункта быстрого доступа
// ###################################################################################
class SharedFastAccessItemSettingsToJsonMapper : Mapper<FastAccessEntity, JSONObject> {
    /**
     * Null fields are omitted rather than written as JSON null, so an item can come out with fewer
     * than three keys.
     */
    override fun map(from: FastAccessEntity): JSONObject {
        return JSONObject().apply {
            put("id", from.id)
            put("name", from.name)
            put("function", from.function)
        }
    }
}

/*
 * Writes the online catalog settings as a flat JSONObject with two keys. The API key is stored
 * exactly as held in the entity, and if it is a null reference, org.json leaves that key out.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedOnlineCatalogSettingsToJsonMapper :
    Mapper<SharedSettingsEntity.OnlineCatalog, JSONObject> {
    override fun map(from: SharedSettingsEntity.OnlineCatalog): JSONObject {
        return JSONObject().apply {
            put("rate_goods_id", from.rateGoodsId)
            put("national_catalog_api_key", from.nationalCatalogApiKey)
        }
    }
}

/*
 * Builds the online catalog section of shared settings from a JSON object by copying two string
 * values into a new entity. Any exception during the build yields null instead of a partly filled
 * entity.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToOnlineCatalogSharedSettingsDataMapper :
    Mapper<JSONObject, SharedSettingsEntity.OnlineCatalog?> {
    override fun map(from: JSONObject): SharedSettingsEntity.OnlineCatalog? {
        return try {
            SharedSettingsEntity.OnlineCatalog().apply {
                this.rateGoodsId = from.getStringOrNull("rate_goods_id")
                this.nationalCatalogApiKey = from.getStringOrNull("national_catalog_api_key")
            }
        } catch (e: Exception) {
            // The trace is printed and null is returned, so callers must handle a missing section.
            e.printStackTrace()
            null
        }
    }
}

/*
 * Converts the fast access section of shared settings into a SharedSettingsEntity.FastAccess. Its
 * one property, fastAccessList, is built by getFastAccessListSettings from the fast_access_list
 * array. Failures inside that helper are caught there, so map still returns a FastAccess, only
 * with a null list.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.core.ext.getLongOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToFastAccessSharedSettingsDataMapper :
    Mapper<JSONObject, SharedSettingsEntity.FastAccess?> {
    override fun map(from: JSONObject): SharedSettingsEntity.FastAccess? {
        return try {
            SharedSettingsEntity.FastAccess().apply {
                fastAccessList = getFastAccessListSettings(from)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getFastAccessListSettings(from: JSONObject): List<FastAccessEntity>? {
        return try {
            val list = mutableListOf<FastAccessEntity>()
            val jsonArray = from.optJSONArray("fast_access_list")
            jsonArray?.let {
                for (i in 0 until jsonArray.length()) {
                    // Elements that are not JSON objects give null from optJSONObject and are
                    // skipped. Missing keys fall back to 0L and empty strings, so [{"id": 5,
                    // "name": "A"}, 7] yields one entry with id 5, name A and an empty function.
                    jsonArray.optJSONObject(i)?.let { jsonObject ->
                        list.add(
                            FastAccessEntity().apply {
                                id = jsonObject.getLongOrNull("id") ?: 0L
                                name = jsonObject.getStringOrNull("name") ?: ""
                                function = jsonObject.getStringOrNull("function") ?: ""
                            }
                        )
                    }
                }
            }
            // A missing array, or one whose elements were all skipped, yields null rather than an
            // empty list.
            list.ifEmpty { null }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

/*
 * Converts the EGAIS section of shared settings into a SharedSettingsEntity.Egais. It copies the
 * inn, password and anticaptcha strings and the useAnticaptcha flag through the getStringOrNull
 * and getBooleanOrNull helpers. Any exception while reading prints its trace and returns null for
 * the whole section.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToEgaisSharedSettingsDataMapper : Mapper<JSONObject, SharedSettingsEntity.Egais?> {
    override fun map(from: JSONObject): SharedSettingsEntity.Egais? {
        return try {
            SharedSettingsEntity.Egais().apply {
                inn = from.getStringOrNull("inn")
                password = from.getStringOrNull("password")
                anticaptcha = from.getStringOrNull("anticaptcha")
                useAnticaptcha = from.getBooleanOrNull("use_anticaptcha")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

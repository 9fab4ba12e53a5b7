/*
 * Turns a JSON object string into CloudSettings by wrapping the map that getMap builds from the
 * parsed JSONObject.
 */
package com.galnodex.datamobilex.data.sharedSettings

import com.galnodex.datamobilex.core.ext.getMap
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.CloudSettings
import org.json.JSONObject

class StringSettingsToCloudSettingsMapper : Mapper<String, CloudSettings> {
    override fun map(from: String): CloudSettings {
        // JSONObject throws JSONException when the text is not a valid JSON object, and this
        // mapper lets that exception reach its caller.
        return CloudSettings(JSONObject(from).getMap())
    }
}

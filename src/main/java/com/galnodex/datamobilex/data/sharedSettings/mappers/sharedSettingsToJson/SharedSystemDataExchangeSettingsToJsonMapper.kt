/*
 * Writes the data exchange settings as a JSONObject. type and encoding_unload are always written.
 * An ftp or ya_disk sub-object from the matching mapper is added only when that part is non-null.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedSystemDataExchangeSettingsToJsonMapper :
    Mapper<SharedSettingsEntity.SharedSystemDataExchange, JSONObject> {
    override fun map(from: SharedSettingsEntity.SharedSystemDataExchange): JSONObject {
        return JSONObject().apply {
            put("type", from.type)
            put("encoding_unload", from.encodingUnload)
            // Both sub-objects can appear together, because nothing here makes ftp and ya_disk
            // exclusive or checks them against type.
            if (from.ftp != null) put(
                "ftp",
                SharedSystemDataFtpSettingsToJsonMapper().map(from.ftp!!)
            )
            if (from.yaDisk != null) put(
                "ya_disk",
                SharedSystemDataYaDiskSettingsToJsonMapper().map(from.yaDisk!!)
            )
        }
    }
}

/*
 * Reads the two barcode-template flags, unload_full_bc and sn_is_prefix, from the root JSON
 * object. Any exception during the reads makes map return null.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToBarcodeTemplatesSharedSettingsDataMapper :
  Mapper<JSONObject, SharedSettingsEntity.BarcodeTemplates?> {

  override fun map(from: JSONObject): SharedSettingsEntity.BarcodeTemplates? {
    return try {
      SharedSettingsEntity.BarcodeTemplates().apply {
        this.unloadFullBC = from.getBooleanOrNull("unload_full_bc")
        this.snIsPrefix = from.getBooleanOrNull("sn_is_prefix")
      }
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }
}

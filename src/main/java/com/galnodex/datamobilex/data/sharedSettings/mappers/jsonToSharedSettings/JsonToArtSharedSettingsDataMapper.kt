/*
 * Copies the Art display settings from a flat JSON object onto a new SharedSettingsEntity.Art. It
 * reads ten attribute strings, the visibility flags for price, rest and each of those ten
 * attributes, and three generate parameters. All fields are read from the same root object, with
 * no nesting.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToArtSharedSettingsDataMapper : Mapper<JSONObject, SharedSettingsEntity.Art?> {

  override fun map(from: JSONObject): SharedSettingsEntity.Art? {
    return try {
      SharedSettingsEntity.Art().apply {
        // The attributeN keys pair by number with the show_attributeN flags below. A flag can be
        // set for an attribute whose string is null, because the two are read independently.
        this.attribute1 = from.getStringOrNull("attribute1")
        this.attribute2 = from.getStringOrNull("attribute2")
        this.attribute3 = from.getStringOrNull("attribute3")
        this.attribute4 = from.getStringOrNull("attribute4")
        this.attribute5 = from.getStringOrNull("attribute5")
        this.attribute6 = from.getStringOrNull("attribute6")
        this.attribute7 = from.getStringOrNull("attribute7")
        this.attribute8 = from.getStringOrNull("attribute8")
        this.attribute9 = from.getStringOrNull("attribute9")
        this.attribute10 = from.getStringOrNull("attribute10")
        // show_price and show_rest have no string counterpart in this object; they are just flags.
        this.showPrice = from.getBooleanOrNull("show_price")
        this.showRest = from.getBooleanOrNull("show_rest")
        this.showAttribute1 = from.getBooleanOrNull("show_attribute1")
        this.showAttribute2 = from.getBooleanOrNull("show_attribute2")
        this.showAttribute3 = from.getBooleanOrNull("show_attribute3")
        this.showAttribute4 = from.getBooleanOrNull("show_attribute4")
        this.showAttribute5 = from.getBooleanOrNull("show_attribute5")
        this.showAttribute6 = from.getBooleanOrNull("show_attribute6")
        this.showAttribute7 = from.getBooleanOrNull("show_attribute7")
        this.showAttribute8 = from.getBooleanOrNull("show_attribute8")
        this.showAttribute9 = from.getBooleanOrNull("show_attribute9")
        this.showAttribute10 = from.getBooleanOrNull("show_attribute10")
        // The three generate_param values are stored as raw strings, with no parsing or validation
        // in this mapper.
        this.generateParam1 = from.getStringOrNull("generate_param1")
        this.generateParam2 = from.getStringOrNull("generate_param2")
        this.generateParam3 = from.getStringOrNull("generate_param3")
      }
    } catch (e: Exception) {
      // Any exception thrown while reading these fields discards the partly filled Art, and the
      // caller gets null.
      e.printStackTrace()
      null
    }
  }
}

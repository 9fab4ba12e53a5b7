/*
 * Deserialises a JSON string into a print label settings entity with Gson; malformed JSON makes
 * fromJson throw instead of returning a default entity.
 */
package com.galnodex.datamobilex.data.sp.mappers

import com.google.gson.Gson
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.PrintLabelSettingsEntity

class PrintLabelJsonToSettingsMapper(
    private val gson: Gson
) : Mapper<String, PrintLabelSettingsEntity> {

    override fun map(from: String): PrintLabelSettingsEntity {
        return gson.fromJson(from, PrintLabelSettingsEntity::class.java)
    }
}

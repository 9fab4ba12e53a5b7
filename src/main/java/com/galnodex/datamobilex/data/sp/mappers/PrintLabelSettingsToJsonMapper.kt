/*
 * Serialises a print label settings entity to a JSON string with the injected Gson, the inverse of
 * PrintLabelJsonToSettingsMapper.
 */
package com.galnodex.datamobilex.data.sp.mappers

import com.google.gson.Gson
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.PrintLabelSettingsEntity

class PrintLabelSettingsToJsonMapper(private val gson: Gson) :
    Mapper<PrintLabelSettingsEntity, String> {

    override fun map(from: PrintLabelSettingsEntity): String =
        gson.toJson(from)
}

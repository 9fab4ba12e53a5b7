/*
 * Stores the whole print label settings entity as one JSON string under the key name, using the
 * two Gson mappers in opposite directions.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.galnodex.datamobilex.domain.entities.settings.PrintLabelSettingsEntity

class PrintLabelSettingsSpMapper(private val gson: Gson) :
    SharedPreferencesMapper<PrintLabelSettingsEntity> {

    override fun read(sp: SharedPreferences): PrintLabelSettingsEntity {
        // With no stored JSON, read returns a freshly constructed entity carrying that class's own
        // defaults.
        return sp.getString("name", null)
            ?.let { PrintLabelJsonToSettingsMapper(gson).map(it) }
            ?: PrintLabelSettingsEntity()
    }

    override fun save(sp: SharedPreferences, entity: PrintLabelSettingsEntity) {
        sp.edit {
            putString("name", PrintLabelSettingsToJsonMapper(gson).map(entity))
        }
    }
}

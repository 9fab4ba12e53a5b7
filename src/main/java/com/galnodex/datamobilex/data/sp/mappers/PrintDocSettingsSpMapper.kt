/*
 * Keeps a single print document setting, a filter string under the key filter_last_name_art, in
 * SharedPreferences.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.galnodex.datamobilex.domain.entities.settings.PrintDocSettingsEntity

class PrintDocSettingsSpMapper : SharedPreferencesMapper<PrintDocSettingsEntity> {

    override fun read(sp: SharedPreferences): PrintDocSettingsEntity {
        val entity = PrintDocSettingsEntity()
        // A missing key reads as an empty string, so the field is never null after read.
        entity.filterLastNameDocChoiceSelectedArt = sp.getString("filter_last_name_art", null) ?: ""
        return entity
    }

    override fun save(sp: SharedPreferences, entity: PrintDocSettingsEntity) {
        sp.edit {
            putString("filter_last_name_art", entity.filterLastNameDocChoiceSelectedArt)
        }
    }
}

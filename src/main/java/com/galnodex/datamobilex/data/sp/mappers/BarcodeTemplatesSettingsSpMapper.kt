/*
 * Stores the two barcode-template flags of BarcodeTemplateSettingsEntity as SharedPreferences
 * booleans. Both read as false when nothing has been saved, and save writes them together in one
 * edit.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import com.galnodex.datamobilex.domain.entities.settings.BarcodeTemplateSettingsEntity

/**
 * Mapper for barcode template settings to SharedPreferences
 */
class BarcodeTemplatesSettingsSpMapper : SharedPreferencesMapper<BarcodeTemplateSettingsEntity> {

    override fun read(sp: SharedPreferences): BarcodeTemplateSettingsEntity {
        val entity = BarcodeTemplateSettingsEntity()
        entity.unloadFullBC = sp.getBoolean(
            "is_need_unload_full_barcode",
            false,
        )
        entity.snIsPrefix = sp.getBoolean(
            "is_use_sn_as_prefix",
            false,
        )
        return entity
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * no result or error comes back here.
     */
    override fun save(sp: SharedPreferences, entity: BarcodeTemplateSettingsEntity) {
        sp.edit().apply {
            putBoolean(
                "is_need_unload_full_barcode",
                entity.unloadFullBC,
            )
            putBoolean(
                "is_use_sn_as_prefix",
                entity.snIsPrefix,
            )
        }.apply()
    }

}

/*
 * Stores two optional online catalog strings in SharedPreferences and reads them back, keeping
 * null as null instead of substituting defaults.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.galnodex.datamobilex.domain.entities.settings.OnlineCatalogSettingsEntity

class OnlineCatalogSettingsSpMapper : SharedPreferencesMapper<OnlineCatalogSettingsEntity> {

    override fun read(sp: SharedPreferences): OnlineCatalogSettingsEntity {
        val entity = OnlineCatalogSettingsEntity()
        entity.rateGoodsId = sp.getString("rate_goods_id", null)
        entity.nationalCatalogApiKey = sp.getString("national_catalog_api_key", null)
        return entity
    }

    override fun save(sp: SharedPreferences, entity: OnlineCatalogSettingsEntity) {
        sp.edit {
            // Passing null to putString removes the key, so a cleared value reads back as null
            // again.
            putString("rate_goods_id", entity.rateGoodsId)
            putString("national_catalog_api_key", entity.nationalCatalogApiKey)
        }
    }
}

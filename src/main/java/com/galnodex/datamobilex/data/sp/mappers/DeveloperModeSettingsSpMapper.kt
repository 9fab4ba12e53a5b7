/*
 * Persists the developer-mode custom cloud endpoint as its Int id, with -1 meaning that none is
 * set.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit

import com.galnodex.datamobilex.common.enums.CustomCloudEndpoint
import com.galnodex.datamobilex.domain.entities.settings.DeveloperModeSettingsEntity

class DeveloperModeSettingsSpMapper: SharedPreferencesMapper<DeveloperModeSettingsEntity> {

    override fun read(sp: SharedPreferences): DeveloperModeSettingsEntity {
        // -1 is the default for a missing key and is also what save writes for a null endpoint, so
        // both cases read back as null without calling getById.
        val usedCloudEndpointId = sp.getInt("cloud_endpoint_id", -1)
        val customCloudEndpoint = if(usedCloudEndpointId != -1) {
            CustomCloudEndpoint.getById(usedCloudEndpointId)
        } else {
            null
        }

        return DeveloperModeSettingsEntity(
            customCloudEndpoint = customCloudEndpoint
        )
    }

    override fun save(sp: SharedPreferences, entity: DeveloperModeSettingsEntity) {
        sp.edit {
            putInt("cloud_endpoint_id", entity.customCloudEndpoint?.id ?: -1)
        }
    }
}

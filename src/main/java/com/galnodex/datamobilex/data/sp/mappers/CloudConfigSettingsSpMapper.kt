/*
 * Reads and writes the cloud configuration flags in SharedPreferences, and every flag defaults to
 * false when absent.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit

import com.galnodex.datamobilex.domain.entities.settings.CloudConfigSettingsEntity

class CloudConfigSettingsSpMapper: SharedPreferencesMapper<CloudConfigSettingsEntity> {

    override fun read(sp: SharedPreferences): CloudConfigSettingsEntity {
        // 0 stands for no review id. A null reviewId is saved as 0, and any stored value of 0 or
        // below reads back as null, so null survives a save and read.
        val reviewId = sp.getInt("review_id", 0).takeIf { it > 0 }
        val canSkipReview = sp.getBoolean("can_skip_review", false)
        val canLoadSettings = sp.getBoolean("can_load_settings", false)
        val needAuth = sp.getBoolean("need_auth", false)
        val isAppRootDenied = sp.getBoolean("is_app_root_denied", false)
        // Arguments are passed by position, so their order has to follow the entity constructor.
        return CloudConfigSettingsEntity(reviewId, canSkipReview, canLoadSettings, isAppRootDenied, needAuth)
    }

    override fun save(sp: SharedPreferences, entity: CloudConfigSettingsEntity) {
        sp.edit {
            putInt("review_id", entity.reviewId ?: 0)
            putBoolean("can_skip_review", entity.canSkipReview)
            putBoolean("can_load_settings", entity.needLoadSettings)
            putBoolean("need_auth", entity.needAuth)
            putBoolean("is_app_root_denied", entity.isAppRootDenied)
        }
    }
}

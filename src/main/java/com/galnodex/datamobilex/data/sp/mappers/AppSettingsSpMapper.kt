/*
 * Reads and writes an AppSettingsEntity as six separate SharedPreferences keys, so read and save
 * must agree on every key name and value type. read fills a fresh entity field by field and falls
 * back to a default wherever a key is missing. save writes all fields in one editor batch. A
 * missing verify timestamp is stored as 0 and read back as null, so both directions round-trip.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import com.galnodex.datamobilex.domain.entities.settings.AppSettingsEntity

/**
 * Mapper for app settings to SharedPreferences
 */
class AppSettingsSpMapper : SharedPreferencesMapper<AppSettingsEntity> {

    override fun read(sp: SharedPreferences): AppSettingsEntity {
        val entity = AppSettingsEntity()
        // The default is true, so a store with nothing saved yet counts as a first launch.
        entity.isFirstLaunch = sp.getBoolean(
            "is_first_launch",
            true,
        )
        // getString returns null for a missing key, and the elvis turns that into an empty string,
        // so this read never leaves deviceId null.
        entity.deviceId = sp.getString(
            "device_id",
            null
        ) ?: ""
        entity.lastAppVersionCode = sp.getInt(
            "last_app_version_code",
            0,
        )
        entity.isNeedShowChangeLog = sp.getBoolean(
            "is_need_show_change_log",
            false,
        )
        // Zero or a negative stored value reads back as null. For example, 0L becomes null and
        // 1700L stays 1700L.
        entity.applicationVerifyTimestamp = sp.getLong(
            "application_verify_timestamp",
            0L,
        ).let { if (it > 0L) it else null }
        entity.isOfflineMode = sp.getBoolean(
            "is_offline_mode",
            false,
        )
        return entity
    }

    /**
     * The outer apply() makes the edits visible in memory at once and writes them to disk in the
     * background, so no success or failure is reported to the caller.
     */
    override fun save(sp: SharedPreferences, entity: AppSettingsEntity) {
        sp.edit().apply {
            putBoolean(
                "is_first_launch",
                entity.isFirstLaunch,
            )
            putString(
                "device_id",
                entity.deviceId,
            )
            putInt(
                "last_app_version_code",
                entity.lastAppVersionCode,
            )
            putBoolean(
                "is_need_show_change_log",
                entity.isNeedShowChangeLog,
            )
            // A null timestamp is written as 0L, which read maps back to null.
            putLong(
                "application_verify_timestamp",
                entity.applicationVerifyTimestamp ?: 0L,
            )
            putBoolean(
                "is_offline_mode",
                entity.isOfflineMode,
            )
        }.apply()
    }

}

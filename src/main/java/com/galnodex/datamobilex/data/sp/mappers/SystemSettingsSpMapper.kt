/*
 * Stores the system data unload state as four keys. On save, a null timestamp or a null unload
 * type is written as -1. On read, the two private helpers turn those sentinels back into null.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import com.galnodex.datamobilex.common.enums.SystemDataUnloadType
import com.galnodex.datamobilex.domain.entities.SystemSettingsEntity

class SystemSettingsSpMapper : SharedPreferencesMapper<SystemSettingsEntity> {

    override fun read(sp: SharedPreferences): SystemSettingsEntity {
        return SystemSettingsEntity(
            systemDataUnloadedAt = getUnloadedAt(sp),
            systemDataWasUnloadByType = getSystemDataUnloadType(sp),
            needUnloadSystemData = sp.getBoolean("need_unload_system_data", false),
            isSystemDataUnloaded = sp.getBoolean("is_system_data_unloaded", false)
        )
    }

    override fun save(sp: SharedPreferences, entity: SystemSettingsEntity) {
        with(sp.edit()) {
            // -1 marks "no timestamp". getUnloadedAt relies on this and treats every value that is
            // not positive as absent.
            putLong("system_data_unloaded_at", entity.systemDataUnloadedAt ?: -1L)
            putInt("system_data_unload_type", entity.systemDataWasUnloadByType?.id ?: -1)
            putBoolean("need_unload_system_data", entity.needUnloadSystemData)
            putBoolean("is_system_data_unloaded", entity.isSystemDataUnloaded)
            apply()
        }
    }

    private fun getUnloadedAt(sp: SharedPreferences): Long? {
        val unloadedAt = sp.getLong("system_data_unloaded_at", -1L)
        // Only positive values count, so both the -1 sentinel and a stored 0 read back as null.
        return if (unloadedAt > 0) unloadedAt else null
    }

    private fun getSystemDataUnloadType(sp: SharedPreferences): SystemDataUnloadType? {
        val type = sp.getInt("system_data_unload_type", -1)
        // getById is still called for -1, but takeIf discards its result for any negative stored
        // id, so a saved null type reads back as null.
        return SystemDataUnloadType.getById(type).takeIf { type >= 0 }
    }
}

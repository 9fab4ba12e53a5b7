/*
 * Settings DAO bound to one app-private SharedPreferences file, opened by name when the object is
 * constructed.
 */
package com.galnodex.datamobilex.data.sp

import android.content.Context
import android.content.SharedPreferences
import com.galnodex.datamobilex.data.sp.mappers.SharedPreferencesMapper

abstract class SpAppSettingsDao<T>(
    context: Context,
    mapper: SharedPreferencesMapper<T>,
    name: String,
) : SpSettingsDao<T>(mapper) {
    /**
     * Opened once with MODE_PRIVATE and reused by every read and save.
     */
    val sharedPreferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun getPreferences(): SharedPreferences = sharedPreferences
}

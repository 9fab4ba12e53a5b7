/*
 * Settings DAO that asks the settings source for the named preferences on every read and save,
 * unlike SpAppSettingsDao, which opens its file once.
 */
package com.galnodex.datamobilex.data.sp

import android.content.SharedPreferences
import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.mappers.SharedPreferencesMapper

abstract class SpProfileSettingsDao<T>(
    private val source: AppSettingsSource,
    mapper: SharedPreferencesMapper<T>,
    private val name: String,
) : SpSettingsDao<T>(mapper) {

    override fun getPreferences(): SharedPreferences = source.getPreferenceByName(name)
}

/*
 * Base DAO where subclasses only choose the SharedPreferences; read and save hand that file to the
 * mapper, which converts between the preferences and T.
 */
package com.galnodex.datamobilex.data.sp

import android.content.SharedPreferences
import com.galnodex.datamobilex.data.sp.mappers.SharedPreferencesMapper

abstract class SpSettingsDao<T>(
    private val mapper: SharedPreferencesMapper<T>,
) : SettingsDao<T> {

    abstract fun getPreferences(): SharedPreferences

    override fun read(): T = mapper.read(getPreferences())

    override fun save(entity: T) = mapper.save(getPreferences(), entity)
}

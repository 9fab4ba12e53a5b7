/*
 * Reads and saves per-id settings by looking up a SharedPreferences file by name from the settings
 * source and passing it, together with the id, to the mapper.
 */
package com.galnodex.datamobilex.data.sp

import android.content.SharedPreferences
import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.mappers.SharedPreferencesByIdMapper

abstract class SharedPreferencesSettingsByIdDao<T>(
    private val source: AppSettingsSource,
    private val mapper: SharedPreferencesByIdMapper<T>,
    private val name: String
) : SettingsByIdDao<T> {

    override fun remove(id: String) {
        super.remove(id)
    }

    override fun read(id: String): T = mapper.read(getPreferences(), id)

    override fun save(id: String, entity: T) = mapper.save(getPreferences(), id, entity)

    /**
     * The preferences are looked up again on every read and save rather than cached, and the
     * method is open so a subclass can supply other preferences.
     */
    protected open fun getPreferences(): SharedPreferences = source.getPreferenceByName(name)
}

/*
 * Stores exchange profiles as JSON text in the private "exchangeProfiles" preferences, keyed by
 * profile guid. A separate "currentProfiles" file keeps the guids chosen for accounting, update
 * and unloading system data, plus a migrated flag. The same Gson instance is handed to both
 * mappers, so writing and reading share one field naming. Writes go through apply(), which updates
 * the in-memory values at once and writes to disk in the background.
 */
package com.galnodex.datamobilex.repositories

import android.content.Context

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.data.sp.mappers.ExchangeProfileToSettingsMapper
import com.galnodex.datamobilex.data.sp.mappers.SettingsToExchangeProfileMapper
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

/**
 * ### Репозиторий для профилей обмена
 * @param [context] Контекст
 */
class ExchangeProfileRepository(
    context: Context,
) : IExchangeProfileRepository,
    ICurrentProfileRepository {

    /**
     * serializeNulls keeps null fields as explicit keys. The naming policy turns camelCase names
     * into snake_case, so profileType becomes profile_type.
     */
    private val gson = GsonBuilder()
        .serializeNulls()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    private val spName = "exchangeProfiles"
    /**
     * Profiles live in their own file so that sp.all in getAll and deleteAll sees only profile
     * entries and never the current-profile keys.
     */
    private val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)

    private val spCurrentProfilesName = "currentProfiles"
    private val spCurrent = context.getSharedPreferences(spCurrentProfilesName, Context.MODE_PRIVATE)


    override fun save(profile: ExchangeProfile) {
        val editor = sp.edit()
        val jsonObj = ExchangeProfileToSettingsMapper(gson).map(profile)
        // The guid is the key, so saving a profile whose guid is already stored replaces the
        // earlier one.
        editor.putString(profile.guid, jsonObj)
        editor.apply()
    }

    override fun saveAll(profiles: List<ExchangeProfile>?) {
        // A null list does nothing, and each profile is written with its own edit.
        profiles?.forEach { save(it) }
    }

    override fun getByGuid(guid: String): ExchangeProfile? {
        // An unknown guid gives null without calling the mapper.
        val jsonObj = sp.getString(guid, null)
        return jsonObj?.let { SettingsToExchangeProfileMapper(gson).map(it) }
    }

    override fun getAll(): List<ExchangeProfile> {
        val all = sp.all
        // Every stored value is decoded, and entries whose value is null are skipped.
        return all.mapNotNull { entry ->
            entry.value?.let { SettingsToExchangeProfileMapper(gson).map(it.toString()) }
        }
    }

    override fun delete(profile: ExchangeProfile) {
        delete(profile.guid)
    }

    override fun delete(guid: String) {
        val editor = sp.edit()
        editor.remove(guid)
        editor.apply()
    }

    override fun deleteAll() {
        val all = sp.all
        all.forEach {
            // Each entry is decoded to read its type. SCANPORT_FTP profiles are kept, and every
            // other profile is removed by its guid key.
            if (SettingsToExchangeProfileMapper(gson).map(it.value.toString()).profileType != ExchangeProfileType.SCANPORT_FTP) {
                delete(it.key)
            }
        }
    }

    override val currentAccountingProfile: String?
        get() {
            // This is null until setCurrentAccountingProfile has been called.
            return spCurrent.getString(ACCOUNTING_SYSTEM_PROFILE_KEY, null)
        }

    /**
     * Unlike the other current profiles, this one is set through a method because the interface
     * declares the property read-only.
     */
    override fun setCurrentAccountingProfile(guid: String) {
        val editor = spCurrent.edit()
        editor.putString(ACCOUNTING_SYSTEM_PROFILE_KEY, guid)
        editor.apply()
    }

    override var currentUpdateProfile: String?
        get() {
            return spCurrent.getString(UPDATE_SYSTEM_PROFILE_KEY, null)
        }
        set(guid) {
            val editor = spCurrent.edit()
            editor.putString(UPDATE_SYSTEM_PROFILE_KEY, guid)
            // Under SharedPreferences rules, putting null removes the key, so the getter returns
            // null again.
            editor.apply()
        }

    override var currentUnloadSystemDataProfile: String?
        get() {
            return spCurrent.getString(UNLOAD_SYSTEM_DATA_KEY, null)
        }
        set(guid) {
            val editor = spCurrent.edit()
            editor.putString(UNLOAD_SYSTEM_DATA_KEY, guid)
            editor.apply()
        }

    override var migrated: Boolean
        get() {
            // This is false until set.
            return spCurrent.getBoolean(MIGRATED_KEY, false)
        }
        set(migrated) {
            val editor = spCurrent.edit()
            editor.putBoolean(MIGRATED_KEY, migrated)
            editor.apply()
        }

    companion object {
        private const val ACCOUNTING_SYSTEM_PROFILE_KEY = "accountingSystemProfile"
        private const val UPDATE_SYSTEM_PROFILE_KEY = "updateSystemProfile"
        private const val UNLOAD_SYSTEM_DATA_KEY = "unloadSystemDataProfile"
        private const val MIGRATED_KEY = "migrated"
    }
}

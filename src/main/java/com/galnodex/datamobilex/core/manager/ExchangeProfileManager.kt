/*
 * Keeps exchange profiles in ExchangeProfileRepository. It reads, saves and deletes them, and
 * records which profile is current for accounting, app update and system-data unload. It also
 * builds default profiles. Each method that changes profiles calls getAllProfiles afterwards, so
 * the profiles field holds the list from the latest read or change. The offline and online getters
 * start from the stored current accounting profile and otherwise take the first default profile of
 * a suitable type. The default builders all take their paths from the LocalStorageRepository that
 * the caller passes in, through defaultExchangeSettings.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.settings.ExchangeGeneralSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeLocalSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.domain.entities.settings.ExchangeSettings
import com.galnodex.datamobilex.repositories.ExchangeProfileRepository
import java.util.UUID

class ExchangeProfileManager(private val exchangeProfileRepository: ExchangeProfileRepository) {

    /**
     * Each variant carries a fixed numeric id (0, 1, 2), so code that stores or compares the id
     * depends on these values staying stable.
     */
    enum class Variant(val id: Int) {
        ACCOUNTING(0),
        APP_UPDATE(1),
        UNLOAD_SYSTEM_DATA(2)
        ;

        /**
         * Resolves the variant's display title through the given ResourcesProvider. The when is
         * exhaustive over the three variants, so adding a variant forces a new branch here.
         */
        fun stringValue(resourcesProvider: ResourcesProvider): String {
            return when (this) {
                ACCOUNTING -> resourcesProvider.getString(R.string.title_settings_exchange_profiles_accounting_system)
                APP_UPDATE -> resourcesProvider.getString(R.string.title_settings_exchange_profiles_app_update)
                UNLOAD_SYSTEM_DATA -> resourcesProvider.getString(R.string.title_settings_exchange_profiles_unload_system_data)
            }
        }
    }

    companion object {
        /**
         * The DEMO id and name share the same literal value.
         */
        const val DEFAULT_DEMO_PROFILE_ID = "DEMO"
        const val DEFAULT_DEMO_PROFILE_NAME = "DEMO"

        /**
         * Display names for the profiles built below and for profiles made from barcodes. Only
         * some of them are used in this class.
         */
        const val UPDATE_SYSTEM_MIGRATING_DEFAULT_NAME = "Профиль обновления"
        const val UNLOAD_SYSTEM_DATA_SYSTEM_DEFAULT_NAME = "Выгрузка системных данных"
        const val FTP_SERVER_SCANPORT_ID = "FTP_SCANPORT_ID"
        const val FTP_SERVER_SCANPORT_NAME = "FTP-сервер Scanport"
        const val FTP_UPDATE_DEFAULT_NAME = "Обновление по FTP"

        const val ACCOUNTING_SYSTEM_MIGRATING_OFFLINE_DEFAULT_NAME = "Учетная система (offline)"
        const val ACCOUNTING_SYSTEM_MIGRATING_ONLINE_DEFAULT_NAME = "Учетная система (online)"
        const val ACCOUNTING_SYSTEM_FTP_NAME_FROM_BARCODE = "Профиль FTP из ШК"
        const val ACCOUNTING_SYSTEM_NAME_FROM_SETTINGS_BARCODE = "Профиль из ШК настроек"
        const val ACCOUNTING_SYSTEM_ONLINE_NAME_FROM_BARCODE = "Профиль ONLINE из ШК"
        const val ACCOUNTING_SYSTEM_DEFAULT_OFFLINE_NAME = "Обмен с учетной системой (offline)"
        const val ACCOUNTING_SYSTEM_DEFAULT_ONLINE_NAME = "Обмен с учетной системой (online)"
    }

    /**
     * Reassigned on every getAllProfiles call and never changed in place. It reflects the
     * repository only as of the last call that went through getAllProfiles.
     */
    private var profiles: List<ExchangeProfile> = mutableListOf()

    //** Get all exchange profiles*/
    fun getAllProfiles(): List<ExchangeProfile> {
        // Replaces the cached list with a fresh repository read and returns that same list.
        profiles = exchangeProfileRepository.getAll()
        return profiles
    }

    //** Save exchange profile*/
    fun save(profile: ExchangeProfile) {
        // Only a missing timestamp is filled, so saving an existing profile again keeps its
        // original creation time.
        if (profile.createdAt == null) {
            profile.createdAt = timestampInSeconds()
        }
        exchangeProfileRepository.save(profile)
        getAllProfiles()
    }

    //** Get profile by guid*/
    fun getProfile(guid: String): ExchangeProfile? {
        // Refreshes the cached list, but the result itself comes straight from the repository
        // lookup, not from that list.
        getAllProfiles()
        return exchangeProfileRepository.getByGuid(guid)
    }

    //** Delete exchange profile*/
    fun delete(profile: ExchangeProfile) {
        exchangeProfileRepository.delete(profile)
        getAllProfiles()
    }

    //** Delete all exchange profiles*/
    fun deleteAll() {
        exchangeProfileRepository.deleteAll()
        getAllProfiles()
    }

    //** Get current accounting profile*/
    fun getCurrentProfile(): ExchangeProfile? {
        // Returns null both when no current guid is stored and when the stored guid no longer
        // matches a profile.
        val currentGuid = exchangeProfileRepository.currentAccountingProfile
        return if (currentGuid != null) {
            exchangeProfileRepository.getByGuid(currentGuid)
        } else {
            null
        }
    }

    //** Get current offline accounting profile*/
    fun getOfflineProfile(): ExchangeProfile {
        val profile = getCurrentProfile()
        // A current profile of type ONLINE or BPO cannot serve offline work. In that case, or when
        // there is no current profile, the first default profile of any other type is used.
        // Example: current is ONLINE and a default LOCAL profile exists, so the LOCAL one is
        // returned.
        val offlineProfile = if (profile == null
            || profile.profileType in arrayOf(ExchangeProfileType.ONLINE, ExchangeProfileType.BPO)
        ) {
            getAllProfiles().firstOrNull {
                it.profileType !in arrayOf(
                    ExchangeProfileType.ONLINE,
                    ExchangeProfileType.BPO
                ) && it.isDefault
            }
        } else {
            profile
        }
        // Unlike getOnlineProfile, this throws instead of returning null when no offline profile
        // can be found.
        return offlineProfile ?: throw Exception("Не выбран оффлайн профиль")
    }

    //** Get current online accounting profile*/
    fun getOnlineProfile(): ExchangeProfile? {
        val profile = getCurrentProfile()
        // Only an ONLINE current profile is kept. A BPO or offline current profile falls through
        // to the first default ONLINE profile, and the result is null if there is none.
        if (profile == null || profile.profileType != ExchangeProfileType.ONLINE) {
            return getAllProfiles().firstOrNull { it.profileType == ExchangeProfileType.ONLINE && it.isDefault }
        } else {
            return profile
        }
    }

    //** Get current update profile*/
    fun getCurrentUpdateProfile(): ExchangeProfile? {
        val currentGuid = exchangeProfileRepository.currentUpdateProfile
        return if (currentGuid != null) {
            exchangeProfileRepository.getByGuid(currentGuid)
        } else {
            null
        }
    }

    //** Get current unload system data profile*/
    fun getCurrentUnloadSystemDataProfile(): ExchangeProfile? {
        val currentGuid = exchangeProfileRepository.currentUnloadSystemDataProfile
        return if (currentGuid != null) {
            exchangeProfileRepository.getByGuid(currentGuid)
        } else {
            null
        }
    }

    //** Set current unload system data profile*/
    fun setCurrentUnloadSystemDataProfile(guid: String) {
        exchangeProfileRepository.currentUnloadSystemDataProfile = guid
    }

    //** Set current unload system data profile*/
    fun setCurrentUnloadSystemDataProfile(profile: ExchangeProfile) {
        exchangeProfileRepository.currentUnloadSystemDataProfile = profile.guid
    }

    //** Set current accounting profile*/
    fun setCurrentProfile(guid: String) {
        exchangeProfileRepository.setCurrentAccountingProfile(guid)
    }

    //** Set current update profile*/
    fun setCurrentUpdateProfile(guid: String?) {
        // Takes a nullable guid, so passing null clears the stored update profile.
        exchangeProfileRepository.currentUpdateProfile = guid
    }

    //** Set current accounting profile*/
    fun setCurrentProfile(profile: ExchangeProfile) {
        exchangeProfileRepository.setCurrentAccountingProfile(profile.guid)
    }

    //** Set current update profile*/
    fun setCurrentUpdateProfile(profile: ExchangeProfile) {
        exchangeProfileRepository.currentUpdateProfile = profile.guid
    }

    //** Set migrated*/
    fun setMigrated(migrated: Boolean) {
        exchangeProfileRepository.migrated = migrated
    }

    //** get migrated*/
    fun getMigrated(): Boolean {
        return exchangeProfileRepository.migrated
    }

    //** Get same profile if exist*/
    fun getSameProfileIfExist(profileToFind: ExchangeProfile): ExchangeProfile? {
        // Matches on the same type plus the type's identifying settings: endpoint, username and
        // password for ONLINE; localPath for LOCAL; path, login, password and port for FTP; token
        // for YANDEX_DISK. Profiles of any other type, such as BPO or SCANPORT_FTP, never match.
        // The profile's own guid and name are not compared.
        return getAllProfiles().firstOrNull {
            it.profileType == profileToFind.profileType && (
                    // если online, то сравниваем по endpoint, username и password
                    it.profileType == ExchangeProfileType.ONLINE && (it.settings.online.endpoint == profileToFind.settings.online.endpoint
                            && it.settings.online.username == profileToFind.settings.online.username
                            && it.settings.online.password == profileToFind.settings.online.password)

                            || // если local, то сравниваем по localPath
                            it.profileType == ExchangeProfileType.LOCAL && (it.settings.local.localPath == profileToFind.settings.local.localPath)

                            || // если ftp, то сравниваем по ftpPath, ftpPort, ftpLogin, ftpPassword
                            it.profileType == ExchangeProfileType.FTP && (it.settings.ftp.ftpPath == profileToFind.settings.ftp.ftpPath
                            && it.settings.ftp.ftpLogin == profileToFind.settings.ftp.ftpLogin
                            && it.settings.ftp.ftpPassword == profileToFind.settings.ftp.ftpPassword
                            && it.settings.ftp.ftpPort == profileToFind.settings.ftp.ftpPort)

                            ||  // если yandex disk, то сравниваем по token
                            it.profileType == ExchangeProfileType.YANDEX_DISK && (it.settings.yadisk.token == profileToFind.settings.yadisk.token)
                    )
        }
    }

    //** Get default offline profile*/
    fun defaultProfileOffline(localStorageRepository: LocalStorageRepository): ExchangeProfile {
        // Each call gets a new random guid, so building defaults twice gives two distinct profiles
        // that getSameProfileIfExist can still detect as equal by their local path.
        return ExchangeProfile(
            guid = UUID.randomUUID()
                .toString(),
            profileName = ACCOUNTING_SYSTEM_DEFAULT_OFFLINE_NAME,
            profileType = ExchangeProfileType.LOCAL,
            settings = defaultExchangeSettings(localStorageRepository),
            destinations = arrayOf(ExchangeProfileDestination.ACCOUNTING),
            isDefault = true,
            createdAt = createdAt()
        )
    }

    //** Get default online profile*/
    fun defaultProfileOnline(localStorageRepository: LocalStorageRepository): ExchangeProfile {
        // The +1 through +4 offsets in this builder and the ones below keep creation times
        // distinct and in this order: offline, online, update, unload, Scanport. This holds when
        // they are built within the same second. Example: at 1000 they get 1000, 1001, 1002, 1003
        // and 1004.
        return ExchangeProfile(
            guid = UUID.randomUUID().toString(),
            profileName = ACCOUNTING_SYSTEM_DEFAULT_ONLINE_NAME,
            profileType = ExchangeProfileType.ONLINE,
            settings = defaultExchangeSettings(localStorageRepository),
            destinations = arrayOf(ExchangeProfileDestination.ACCOUNTING),
            isDefault = true,
            createdAt = createdAt() + 1
        )
    }

    //** Get default ftp profile*/
    fun defaultUpdateProfile(localStorageRepository: LocalStorageRepository): ExchangeProfile {
        return ExchangeProfile(
            guid = UUID.randomUUID().toString(),
            profileName = FTP_UPDATE_DEFAULT_NAME,
            profileType = ExchangeProfileType.FTP,
            settings = defaultExchangeSettings(localStorageRepository),
            destinations = arrayOf(ExchangeProfileDestination.APP_UPDATE),
            isDefault = false,
            createdAt = createdAt() + 2
        )
    }

    //** Get default unload system data profile*/
    fun defaultUnloadSystemDataProfile(localStorageRepository: LocalStorageRepository): ExchangeProfile {
        return ExchangeProfile(
            guid = UUID.randomUUID().toString(),
            profileName = UNLOAD_SYSTEM_DATA_SYSTEM_DEFAULT_NAME,
            profileType = ExchangeProfileType.LOCAL,
            settings = defaultExchangeSettings(localStorageRepository),
            destinations = arrayOf(ExchangeProfileDestination.UNLOAD_SYSTEM_DATA),
            isDefault = false,
            createdAt = createdAt() + 3
        )
    }

    //** Get Scanport FTP update profile*/
    fun scanportProfile(localStorageRepository: LocalStorageRepository): ExchangeProfile {
        // Uses the fixed FTP_SERVER_SCANPORT_ID as guid instead of a random one, so every call
        // yields the same guid.
        return ExchangeProfile(
            guid = FTP_SERVER_SCANPORT_ID,
            profileName = FTP_SERVER_SCANPORT_NAME,
            profileType = ExchangeProfileType.SCANPORT_FTP,
            isDefault = false,
            settings = defaultExchangeSettings(localStorageRepository),
            destinations = arrayOf(ExchangeProfileDestination.APP_UPDATE),
            createdAt = createdAt() + 4
        )
    }

    fun defaultExchangeSettings(localStorageRepository: LocalStorageRepository): ExchangeSettings {
        // Only the local and general parts are passed, and the other parts take the constructor's
        // defaults. This is why the online and FTP defaults above start with local-path settings.
        return ExchangeSettings(
            local = getDefaultLocalSettings(localStorageRepository),
            general = getDefaultExchangeGeneralSettings(localStorageRepository)
        )
    }

    fun getDefaultLocalSettings(localStorageRepository: LocalStorageRepository): ExchangeLocalSettings {
        return ExchangeLocalSettings(
            localPath = localStorageRepository.profilePath()
        )
    }

    fun getDefaultExchangeGeneralSettings(localStorageRepository: LocalStorageRepository): ExchangeGeneralSettings {
        return ExchangeGeneralSettings(
            imagesDir = localStorageRepository.dmImagesPath()
        )
    }

    /**
     * One shared source for the base timestamp, in seconds, that the builders offset.
     */
    private fun createdAt() = timestampInSeconds()

    fun setProfileForOfflineLicense(localStorageRepository: LocalStorageRepository) {
        val allProfiles = getAllProfiles()
        // The fallback order is: default LOCAL, then default FTP, then the first LOCAL of any
        // kind, and only then a newly built offline default. Example: no default LOCAL but a
        // default FTP exists, so the FTP profile becomes current even if non-default LOCAL
        // profiles exist.
        val newProfile = allProfiles
            // Ищем любой локальный профиль по умолчанию
            .firstOrNull { it.profileType == ExchangeProfileType.LOCAL && it.isDefault }
            // Если не нашли, то FTP по умолчанию
            ?: allProfiles.firstOrNull { it.profileType == ExchangeProfileType.FTP && it.isDefault }
            // Если не нашли, то любой локальный профиль
            ?: allProfiles.filter { it.profileType == ExchangeProfileType.LOCAL }.getOrNull(0)
            // Иначе, создаем дефолтный локальный профиль
            ?: defaultProfileOffline(localStorageRepository = localStorageRepository)

        // Saving before making the profile current ensures a freshly built default exists in the
        // repository. An existing profile is re-saved with its createdAt unchanged.
        save(newProfile)
        setCurrentProfile(newProfile)
    }

    fun getSameDefaultProfileIfExist(profileToFind: ExchangeProfile): ExchangeProfile? {
        return getAllProfiles().firstOrNull {
            // Applies the same type-specific matching as getSameProfileIfExist, but also requires
            // the isDefault flags to agree. So a default and a non-default profile with identical
            // settings do not match.
            it.profileType == profileToFind.profileType && (it.isDefault == profileToFind.isDefault) &&
                    (
                            // если online, то сравниваем по endpoint, username и password
                            it.profileType == ExchangeProfileType.ONLINE && (it.settings.online.endpoint == profileToFind.settings.online.endpoint
                                    && it.settings.online.username == profileToFind.settings.online.username
                                    && it.settings.online.password == profileToFind.settings.online.password)

                                    || // если local, то сравниваем по localPath
                                    it.profileType == ExchangeProfileType.LOCAL && (it.settings.local.localPath == profileToFind.settings.local.localPath)

                                    || // если ftp, то сравниваем по ftpPath, ftpPort, ftpLogin, ftpPassword
                                    it.profileType == ExchangeProfileType.FTP && (it.settings.ftp.ftpPath == profileToFind.settings.ftp.ftpPath
                                    && it.settings.ftp.ftpLogin == profileToFind.settings.ftp.ftpLogin
                                    && it.settings.ftp.ftpPassword == profileToFind.settings.ftp.ftpPassword
                                    && it.settings.ftp.ftpPort == profileToFind.settings.ftp.ftpPort)

                                    ||  // если yandex disk, то сравниваем по token
                                    it.profileType == ExchangeProfileType.YANDEX_DISK && (it.settings.yadisk.token == profileToFind.settings.yadisk.token)
                            )
        }
    }
}

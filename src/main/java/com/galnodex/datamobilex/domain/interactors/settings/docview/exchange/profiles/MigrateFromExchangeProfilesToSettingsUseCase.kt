/*
 * Copies the exchange settings chosen through the older profile storage into the current exchange
 * settings object. For each of three categories (accounting, system data, app update), run reads
 * the name of the selected profile from one SharedPreferences file and that profile's JSON text
 * from another, then hands the JSON to that category's mapper. Each mapper parses the profile type
 * and reads only the JSON block that matches it, using small private holder classes that fill
 * absent keys from the category's default settings. Each successful result replaces the matching
 * field of the entity from SettingsManager, and the entity is saved once at the end.
 */
package com.galnodex.datamobilex.domain.interactors.settings.docview.exchange.profiles

import android.content.Context
import android.content.SharedPreferences

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeBpoSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeFtpSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeOnlineSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeYaDiskSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeBpoSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeFtpSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeOnlineSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeYaDiskSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeFtpSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeYaDiskSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeFtpSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeYaDiskSettings

import org.json.JSONObject

/**
 * The only input is the Params marker. A profile that is absent or fails to parse leaves that
 * category's current value in place instead of ending the run, so run returns Right(None) whenever
 * it completes.
 */
class MigrateFromExchangeProfilesToSettingsUseCase(
    private val context: Context,
    private val settingsManager: SettingsManager,
) : UseCase<None, MigrateFromExchangeProfilesToSettingsUseCase.Params>() {

    /**
     * Carries no data; the no-argument run passes this single instance to the overriding run.
     */
    object Params

    companion object {

        /**
         * Keys on the profile JSON root: the type string, and the object that holds the
         * type-specific blocks.
         */
        private const val PROFILE_JSON_TYPE = "profile_type"
        private const val PROFILE_SETTINGS = "settings"

        /**
         * Keys of the general block, which the accounting mapper reads from the profile root and
         * not from inside settings; no other category reads them.
         */
        private const val PROFILE_SETTINGS_GENERAL = "general"
        private const val PROFILE_SETTINGS_GENERAL_ENCODING_USE_BOM = "encoding_use_b_o_m"
        private const val PROFILE_SETTINGS_GENERAL_CAN_UNLOAD_OFFLINE_DOC_MANY_TIMES =
            "can_unload_offline_doc_many_times"
        private const val PROFILE_SETTINGS_GENERAL_ENCODING_UNLOAD = "encoding_unload"
        private const val PROFILE_SETTINGS_GENERAL_ENCODING_LOAD = "encoding_load"

        /**
         * Keys of the online block under settings, read by OnlineProfileSettings; absent keys fall
         * back to the default online settings.
         */
        private const val PROFILE_SETTINGS_ONLINE = "online"
        private const val PROFILE_SETTINGS_ONLINE_AUTHENTICATION_TYPE = "authentication_type"
        private const val PROFILE_SETTINGS_ONLINE_ENDPOINT = "endpoint"
        private const val PROFILE_SETTINGS_ONLINE_USERNAME = "username"
        private const val PROFILE_SETTINGS_ONLINE_PASSWORD = "password"
        private const val PROFILE_SETTINGS_ONLINE_DOMAIN = "domain"
        private const val PROFILE_SETTINGS_ONLINE_WEB_CERT_USE = "web_cert_use"
        private const val PROFILE_SETTINGS_ONLINE_IGNORE_REMOTE_S_S_L_CERTIFICATES =
            "ignore_remote_s_s_l_certificates"
        private const val PROFILE_SETTINGS_ONLINE_WEB_CERT_PASS = "web_cert_pass"
        private const val PROFILE_SETTINGS_ONLINE_WEB_CERT_PROTOCOL = "web_cert_protocol"
        private const val PROFILE_SETTINGS_ONLINE_WEB_TIMEOUT_SEC = "web_timeout_sec"
        private const val PROFILE_SETTINGS_ONLINE_WEB_READ_TIMEOUT_SEC = "web_read_timeout_sec"

        /**
         * Keys of the FTP block under settings; the endpoint value comes from ftp_path.
         */
        private const val PROFILE_SETTINGS_FTP = "ftp"
        private const val PROFILE_SETTINGS_FTP_PATH = "ftp_path"
        private const val PROFILE_SETTINGS_FTP_LOGIN = "ftp_login"
        private const val PROFILE_SETTINGS_FTP_PASSWORD = "ftp_password"
        private const val PROFILE_SETTINGS_FTP_PORT = "ftp_port"
        private const val PROFILE_SETTINGS_FTP_IS_SN_IN_PATH = "sn_in_path"

        /**
         * Keys of the Yandex Disk block; sn_in_path is the same string as the FTP key, but it is
         * looked up in a different JSON object, so the two do not collide.
         */
        private const val PROFILE_SETTINGS_YA_DISK = "yadisk"
        private const val PROFILE_SETTINGS_YA_DISK_SN_IN_PATH = "sn_in_path"
        private const val PROFILE_SETTINGS_YA_DISK_LOGIN = "login"
        private const val PROFILE_SETTINGS_YA_DISK_TOKEN = "token"

        /**
         * Keys of the BPO block under settings; all three values are read as integers.
         */
        private const val PROFILE_SETTINGS_BPO = "bpo"
        private const val PROFILE_SETTINGS_BPO_PORT = "bpo_port"
        private const val PROFILE_SETTINGS_BPO_CONNECT_TIMEOUT_SEC = "bpo_connect_timeout_sec"
        private const val PROFILE_SETTINGS_BPO_RESPONSE_TIMEOUT_SEC = "bpo_response_timeout_sec"

        /**
         * Keys in the current-profiles file whose string values are profile names; each name is
         * then used as a key into the profiles file.
         */
        private const val ACCOUNTING_SYSTEM_PROFILE_KEY = "accountingSystemProfile"
        private const val UNLOAD_SYSTEM_DATA_KEY = "unloadSystemDataProfile"
        private const val UPDATE_SYSTEM_PROFILE_KEY = "updateSystemProfile"
    }

    /**
     * Overload that supplies the Params marker, so callers need no argument.
     */
    suspend fun run(): Either<Failure, None> = run(Params)

    /**
     * Each category is migrated on its own: a missing name, missing JSON or a Left from the mapper
     * leaves that field of entity as loaded, and no error is reported. For example, if the
     * accounting JSON is malformed but the update profile parses, only appUpdate is replaced. The
     * entity is saved even when no category changed, which writes back the values just read.
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        // Get sharedPreferences with profiles and current profiles configuration
        val profilesPreferences: SharedPreferences? = context
            .getSharedPreferences(
                Constants.EXCHANGE_PROFILES_SP_FILE_NAME,
                Context.MODE_PRIVATE
            )
        // Holds which profile is selected for each category, while the file above maps each
        // profile name to its JSON text.
        val currentProfilesPreferences: SharedPreferences = context
            .getSharedPreferences(
                Constants.CURRENT_EXCHANGE_PROFILES_SP_FILE_NAME,
                Context.MODE_PRIVATE
            )

        // Get current exchange settings object
        val entity = settingsManager.exchange()
        // Try migrate accounting exchange settings
        val accountingProfileName: String? =
            currentProfilesPreferences.getString(ACCOUNTING_SYSTEM_PROFILE_KEY, null)
        // Both the selected name and the profiles file must be present before any lookup;
        // otherwise accounting keeps its current value.
        if (accountingProfileName != null && profilesPreferences != null) {
            val accountingProfileJson: String? =
                profilesPreferences.getString(accountingProfileName, null)
            // A selected name with no stored JSON is treated the same as no selection.
            if (accountingProfileJson != null) {
                val accountingSettings = mapToAccountingSettings(accountingProfileJson)
                // A Left from the mapper is dropped here, so a parse failure in this profile does
                // not stop the other two categories.
                if (accountingSettings is Either.Right) {
                    entity.accounting = accountingSettings.b
                }
            }
        }
        // Try migrate systemData exchange settings
        val unloadProfileName: String? =
            currentProfilesPreferences.getString(UNLOAD_SYSTEM_DATA_KEY, null)
        // Same lookup chain as accounting, using the system data key; only entity.systemData can
        // change here.
        if (unloadProfileName != null && profilesPreferences != null) {
            val unloadProfileJson: String? =
                profilesPreferences.getString(unloadProfileName, null)
            if (unloadProfileJson != null) {
                val systemDataSettings = mapToSystemDataSettings(unloadProfileJson)
                if (systemDataSettings is Either.Right) {
                    entity.systemData = systemDataSettings.b
                }
            }
        }
        // Try migrate appUpdate exchange settings
        val updateProfileName: String? =
            currentProfilesPreferences.getString(UPDATE_SYSTEM_PROFILE_KEY, null)
        // Same lookup chain again, using the update key; only entity.appUpdate can change here.
        if (updateProfileName != null && profilesPreferences != null) {
            val updateProfileJson: String? =
                profilesPreferences.getString(updateProfileName, null)
            if (updateProfileJson != null) {
                val appUpdateSettings = mapToAppUpdateSettings(updateProfileJson)
                if (appUpdateSettings is Either.Right) {
                    entity.appUpdate = appUpdateSettings.b
                }
            }
        }

        // Persists once after all three attempts; the Right below does not say whether any
        // category was actually migrated.
        settingsManager.saveExchange(entity)
        return None.toRight()
    }

    /**
     * Builds accounting settings from one profile JSON string. All four transport blocks are
     * produced, but only the one named by the profile type is read from JSON; the rest come from
     * defaults. Any exception becomes a Left carrying CanMigrateProfileToSettings. Example:
     * {"profile_type":"FTP","settings":{"ftp":{"ftp_port":2121}}} gives type FTP and an FTP block
     * with port 2121, with the other FTP fields and the whole online, Yandex Disk and BPO blocks
     * taken from defaults.
     */
    private fun mapToAccountingSettings(from: String): Either<Failure, AccountingExchangeSettings> {
        try {
            // Throws on text that is not a JSON object; the catch at the end turns that into the
            // Left result.
            val exchangeJsonProfileObj = JSONObject(from)
            // Null when the key is absent or not an object; each type branch checks for that
            // before reading its block.
            val settingsJsonObj = exchangeJsonProfileObj.optJSONObject(PROFILE_SETTINGS)

            // optString gives an empty string for a missing key, which maps to LOCAL like any
            // other unrecognised value.
            val profileType =
                getAccountingProfileTypeByValue(exchangeJsonProfileObj.optString(PROFILE_JSON_TYPE))

            // Deserialize common settings
            val generalSettings = exchangeJsonProfileObj.optJSONObject(PROFILE_SETTINGS_GENERAL)
            // Read from general on the profile root, not under settings; without a general block
            // or without the key, the BOM flag is false.
            val encoding = if (generalSettings != null) {
                generalSettings.optBoolean(PROFILE_SETTINGS_GENERAL_ENCODING_USE_BOM, false)
            } else {
                false
            }
            // Falls back to false in the same way as the BOM flag.
            val canUnloadOfflineDocManyTimes = if (generalSettings != null) {
                generalSettings.optBoolean(
                    PROFILE_SETTINGS_GENERAL_CAN_UNLOAD_OFFLINE_DOC_MANY_TIMES,
                    false
                )
            } else {
                false
            }
            // If the general block is absent or Encoding.getByCode throws, the whole expression is
            // null and the elvis supplies the default unload encoding.
            val encodingUnload = (if (generalSettings != null &&
                generalSettings.optString(PROFILE_SETTINGS_GENERAL_ENCODING_UNLOAD) != null
            ) {
                try {
                    Encoding.getByCode(generalSettings.optString(PROFILE_SETTINGS_GENERAL_ENCODING_UNLOAD))
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            } ?: Constants.DEFAULT_EXCHANGE_ENCODING_UNLOAD)
            // Same fallback rule as encodingUnload, with the default load encoding.
            val encodingLoad = (if (generalSettings != null &&
                generalSettings.optString(PROFILE_SETTINGS_GENERAL_ENCODING_LOAD) != null
            ) {
                try {
                    Encoding.getByCode(generalSettings.optString(PROFILE_SETTINGS_GENERAL_ENCODING_LOAD))
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            } ?: Constants.DEFAULT_EXCHANGE_ENCODING_LOAD)

            // Deserialize settings by individual types
            val online: AccountingExchangeOnlineSettings = if (profileType == AccountingExchangeType.ONLINE) {
                // The online block is read only when the type is ONLINE and the block exists; any
                // other type gives the default online settings.
                if (settingsJsonObj != null
                    && settingsJsonObj.optJSONObject(PROFILE_SETTINGS_ONLINE) != null
                ) {
                    // The holder reads each key with the default online settings as fallback, and
                    // its fields are then copied into the accounting type; writeTimeout comes from
                    // web_timeout_sec.
                    OnlineProfileSettings(
                        settingsJsonObj.optJSONObject(PROFILE_SETTINGS_ONLINE),
                        AccountingExchangeOnlineSettings.default()
                    ).run {
                        AccountingExchangeOnlineSettings(
                            endpoint = endpoint,
                            username = username,
                            password = password,
                            domain = domain,
                            writeTimeoutInSeconds = writeTimeout,
                            readTimeoutInSeconds = readTimeout,
                            isUseCertificates = isUseCert,
                            isIgnoreRemoteSSLCertificates = isIgnoreRemoteSslCertificates,
                            certificatePassword = certPassword,
                            certificateProtocol = certProtocol,
                            authenticationType = authType
                        )
                    }
                } else {
                    // ONLINE type but no online object: the type stays ONLINE while every online
                    // value is a default.
                    AccountingExchangeOnlineSettings.default()
                }
            } else {
                AccountingExchangeOnlineSettings.default()
            }
            val ftp = if (profileType == AccountingExchangeType.FTP) {
                if (settingsJsonObj != null
                    && settingsJsonObj.optJSONObject(PROFILE_SETTINGS_FTP) != null
                ) {
                    FtpProfileSettings(
                        settingsJsonObj.optJSONObject(PROFILE_SETTINGS_FTP),
                        AccountingExchangeFtpSettings.default()
                    ).run {
                        // Copies the parsed FTP values; the two trailing positional arguments are
                        // fixed to false and are not taken from the JSON.
                        AccountingExchangeFtpSettings(
                            endpoint = endpoint,
                            login = login,
                            password = password,
                            port = port,
                            isSnInPath = isSnInPath,
                            false,
                            false
                        )
                    }
                } else {
                    AccountingExchangeFtpSettings.default()
                }
            } else {
                AccountingExchangeFtpSettings.default()
            }
            val yaDisk = if (profileType == AccountingExchangeType.YA_DISK) {
                if (settingsJsonObj != null
                    && settingsJsonObj.optJSONObject(PROFILE_SETTINGS_YA_DISK) != null
                ) {
                    // Login, token and the serial-in-path flag each fall back to the default
                    // Yandex Disk settings when their key is absent.
                    YaDiskProfileSettings(
                        settingsJsonObj.optJSONObject(PROFILE_SETTINGS_YA_DISK),
                        AccountingExchangeYaDiskSettings.default()
                    ).run {
                        AccountingExchangeYaDiskSettings(
                            login = login,
                            token = token,
                            isSnInPath = isSnInPath
                        )
                    }
                } else {
                    AccountingExchangeYaDiskSettings.default()
                }
            } else {
                AccountingExchangeYaDiskSettings.default()
            }
            val bpo = if (profileType == AccountingExchangeType.BPO) {
                if (settingsJsonObj != null
                    && settingsJsonObj.optJSONObject(PROFILE_SETTINGS_BPO) != null
                ) {
                    // Port and both timeouts are read with optInt, so an absent key or a value
                    // that cannot be read as an int takes the default BPO value.
                    BpoProfileSettings(
                        settingsJsonObj.optJSONObject(PROFILE_SETTINGS_BPO),
                        AccountingExchangeBpoSettings.default()
                    ).run {
                        AccountingExchangeBpoSettings(
                            port = port,
                            connectTimeoutInSeconds = connectTimeout,
                            responseTimeoutInSeconds = responseTimeout
                        )
                    }
                } else {
                    AccountingExchangeBpoSettings.default()
                }
            } else {
                AccountingExchangeBpoSettings.default()
            }

            // type keeps the parsed profile type even when its block was missing and defaults were
            // used, so a profile typed FTP with no ftp object still gives type FTP.
            return AccountingExchangeSettings(
                type = profileType,
                isUseEncodingBom = encoding,
                canUnloadOfflineDocManyTimes = canUnloadOfflineDocManyTimes,
                encodingUnload = encodingUnload,
                encodingLoad = encodingLoad,
                online = online,
                ftp = ftp,
                yaDisk = yaDisk,
                bpo = bpo,
            ).toRight()
        } catch (e: Exception) {
            // Catches failures anywhere above, including in the holder constructors; run ignores
            // this Left and keeps the current accounting settings.
            return Failure.FeatureFailure.MigrateSettings.CanMigrateProfileToSettings(e).toLeft()
        }
    }

    /**
     * Builds system data settings, supporting only FTP and Yandex Disk blocks. Any other type
     * string, including ONLINE or BPO, becomes LOCAL with both blocks at their defaults. Failures
     * become a Left, as in the accounting mapper.
     */
    private fun mapToSystemDataSettings(from: String): Either<Failure, SystemDataExchangeSettings> {
        try {
            val exchangeJsonProfileObj = JSONObject(from)
            val settingsJsonObj = exchangeJsonProfileObj.optJSONObject(PROFILE_SETTINGS)

            // The type comes from the root. The unload encoding set just after is always the
            // default value, because this mapper does not read the general block.
            val profileType =
                getSystemDataProfileTypeByValue(exchangeJsonProfileObj.optString(PROFILE_JSON_TYPE))

            // Deserialize common settings
            val encodingUnload = SystemDataExchangeSettings.default().encodingUnload

            // Deserialize settings by individual types
            val ftp = if (profileType == SystemDataExchangeType.FTP) {
                if (settingsJsonObj != null
                    && settingsJsonObj.optJSONObject(PROFILE_SETTINGS_FTP) != null
                ) {
                    FtpProfileSettings(
                        settingsJsonObj.optJSONObject(PROFILE_SETTINGS_FTP),
                        SystemDataExchangeFtpSettings.default()
                    ).run {
                        // Same FTP copy as for accounting, with the two trailing positional flags
                        // fixed to false.
                        SystemDataExchangeFtpSettings(
                            endpoint = endpoint,
                            login = login,
                            password = password,
                            port = port,
                            isSnInPath = isSnInPath,
                            false,
                            false
                        )
                    }
                } else {
                    SystemDataExchangeFtpSettings.default()
                }
            } else {
                SystemDataExchangeFtpSettings.default()
            }
            val yaDisk = if (profileType == SystemDataExchangeType.YA_DISK) {
                if (settingsJsonObj != null
                    && settingsJsonObj.optJSONObject(PROFILE_SETTINGS_YA_DISK) != null
                ) {
                    YaDiskProfileSettings(
                        settingsJsonObj.optJSONObject(PROFILE_SETTINGS_YA_DISK),
                        SystemDataExchangeYaDiskSettings.default()
                    ).run {
                        SystemDataExchangeYaDiskSettings(
                            login = login,
                            token = token,
                            isSnInPath = isSnInPath
                        )
                    }
                } else {
                    SystemDataExchangeYaDiskSettings.default()
                }
            } else {
                SystemDataExchangeYaDiskSettings.default()
            }

            // The result type follows the parsed string even when that type's block was absent.
            return SystemDataExchangeSettings(
                type = profileType,
                encodingUnload = encodingUnload,
                ftp = ftp,
                yaDisk = yaDisk,
            ).toRight()
        } catch (e: Exception) {
            return Failure.FeatureFailure.MigrateSettings.CanMigrateProfileToSettings(e).toLeft()
        }
    }

    /**
     * Builds app update settings, reading a block only for the FTP and YANDEX_DISK types. A
     * SCANPORT_FTP profile maps to SCANPORT, but neither block is read for it, so ftp and yaDisk
     * both stay at their defaults.
     */
    private fun mapToAppUpdateSettings(from: String): Either<Failure, AppUpdateExchangeSettings> {
        try {
            val exchangeJsonProfileObj = JSONObject(from)
            val settingsJsonObj = exchangeJsonProfileObj.optJSONObject(PROFILE_SETTINGS)

            val profileType =
                getAppUpdateProfileTypeByValue(exchangeJsonProfileObj.optString(PROFILE_JSON_TYPE))

            // Deserialize settings by individual types
            val ftp = if (profileType == AppUpdateExchangeType.FTP) {
                if (settingsJsonObj != null
                    && settingsJsonObj.optJSONObject(PROFILE_SETTINGS_FTP) != null
                ) {
                    FtpProfileSettings(
                        settingsJsonObj.optJSONObject(PROFILE_SETTINGS_FTP),
                        AppUpdateExchangeFtpSettings.default()
                    ).run {
                        // Same FTP copy again, with the two trailing positional flags fixed to
                        // false.
                        AppUpdateExchangeFtpSettings(
                            endpoint = endpoint,
                            login = login,
                            password = password,
                            port = port,
                            isSnInPath = isSnInPath,
                            false,
                            false
                        )
                    }
                } else {
                    AppUpdateExchangeFtpSettings.default()
                }
            } else {
                AppUpdateExchangeFtpSettings.default()
            }
            val yaDisk = if (profileType == AppUpdateExchangeType.YA_DISK) {
                if (settingsJsonObj != null
                    && settingsJsonObj.optJSONObject(PROFILE_SETTINGS_YA_DISK) != null
                ) {
                    YaDiskProfileSettings(
                        settingsJsonObj.optJSONObject(PROFILE_SETTINGS_YA_DISK),
                        AppUpdateExchangeYaDiskSettings.default()
                    ).run {
                        AppUpdateExchangeYaDiskSettings(
                            login = login,
                            token = token,
                            isSnInPath = isSnInPath
                        )
                    }
                } else {
                    AppUpdateExchangeYaDiskSettings.default()
                }
            } else {
                AppUpdateExchangeYaDiskSettings.default()
            }

            // This result carries only the type and the two blocks; no encoding or general options
            // are migrated for this category.
            return AppUpdateExchangeSettings(
                type = profileType,
                ftp = ftp,
                yaDisk = yaDisk,
            ).toRight()
        } catch (e: Exception) {
            // Any exception becomes a Left, which run ignores for this category.
            return Failure.FeatureFailure.MigrateSettings.CanMigrateProfileToSettings(e).toLeft()
        }
    }

    /**
     * Matches the stored type string exactly and case-sensitively; null, empty or unknown values
     * give LOCAL. For example, "yandex_disk" in lower case gives LOCAL, not YA_DISK.
     */
    private fun getAccountingProfileTypeByValue(value: String?): AccountingExchangeType {
        return when (value) {
            "ONLINE" -> AccountingExchangeType.ONLINE
            "FTP" -> AccountingExchangeType.FTP
            "YANDEX_DISK" -> AccountingExchangeType.YA_DISK
            "BPO" -> AccountingExchangeType.BPO
            else -> AccountingExchangeType.LOCAL
        }
    }

    /**
     * Only FTP and YANDEX_DISK are recognised for this category; ONLINE, BPO or anything else
     * falls to LOCAL.
     */
    private fun getSystemDataProfileTypeByValue(value: String?): SystemDataExchangeType {
        return when (value) {
            "FTP" -> SystemDataExchangeType.FTP
            "YANDEX_DISK" -> SystemDataExchangeType.YA_DISK
            else -> SystemDataExchangeType.LOCAL
        }
    }

    /**
     * SCANPORT_FTP is a separate string from FTP and maps to SCANPORT; anything unrecognised gives
     * LOCAL.
     */
    private fun getAppUpdateProfileTypeByValue(value: String?): AppUpdateExchangeType {
        return when (value) {
            "FTP" -> AppUpdateExchangeType.FTP
            "SCANPORT_FTP" -> AppUpdateExchangeType.SCANPORT
            "YANDEX_DISK" -> AppUpdateExchangeType.YA_DISK
            else -> AppUpdateExchangeType.LOCAL
        }
    }

    /**
     * FTP values shared by all three categories. The secondary constructor fills each field from
     * the ftp JSON block and takes the given default settings' value for any absent key.
     */
    private data class FtpProfileSettings(
        val endpoint: String,
        val login: String,
        val password: String,
        val port: Int,
        val isSnInPath: Boolean,
    ) {

        /**
         * optInt also falls back when ftp_port cannot be read as an int: "21" gives 21, while
         * "abc" gives settings.port.
         */
        constructor(json: JSONObject, settings: ExchangeFtpSettings) : this(
            endpoint = json.optString(PROFILE_SETTINGS_FTP_PATH, settings.endpoint),
            login = json.optString(PROFILE_SETTINGS_FTP_LOGIN, settings.login),
            password = json.optString(PROFILE_SETTINGS_FTP_PASSWORD, settings.password),
            port = json.optInt(PROFILE_SETTINGS_FTP_PORT, settings.port),
            isSnInPath = json.optBoolean(PROFILE_SETTINGS_FTP_IS_SN_IN_PATH, settings.isSnInPath)
        )
    }

    /**
     * Holds Yandex Disk values for all three categories; login and token are nullable, and each
     * absent key takes the value from the given default settings object.
     */
    private data class YaDiskProfileSettings(
        val login: String?,
        val token: String?,
        val isSnInPath: Boolean,
    ) {

        constructor(json: JSONObject, settings: ExchangeYaDiskSettings) : this(
            login = json.optString(PROFILE_SETTINGS_YA_DISK_LOGIN, settings.login),
            token = json.optString(PROFILE_SETTINGS_YA_DISK_TOKEN, settings.token),
            isSnInPath = json.optBoolean(PROFILE_SETTINGS_YA_DISK_SN_IN_PATH, settings.isSnInPath)
        )
    }

    /**
     * Integer BPO values, used only by the accounting mapper; each absent or non-integer key takes
     * the default settings' value.
     */
    private data class BpoProfileSettings(
        val port: Int,
        val connectTimeout: Int,
        val responseTimeout: Int,
    ) {

        constructor(json: JSONObject, settings: ExchangeBpoSettings) : this(
            port = json.optInt(PROFILE_SETTINGS_BPO_PORT, settings.port),
            connectTimeout = json.optInt(
                PROFILE_SETTINGS_BPO_CONNECT_TIMEOUT_SEC,
                settings.connectTimeoutInSeconds
            ),
            responseTimeout = json.optInt(
                PROFILE_SETTINGS_BPO_RESPONSE_TIMEOUT_SEC,
                settings.responseTimeoutInSeconds
            ),
        )
    }

    /**
     * Online connection values, read only for the accounting category; the constructor below maps
     * strings to enums and falls back to default settings for missing keys.
     */
    private data class OnlineProfileSettings(
        val authType: AuthenticationType,
        val endpoint: String,
        val username: String,
        val password: String,
        val domain: String?,
        val isUseCert: Boolean,
        val isIgnoreRemoteSslCertificates: Boolean,
        val certPassword: String?,
        val certProtocol: WebProtocol,
        val writeTimeout: Int,
        val readTimeout: Int,
    ) {

        /**
         * Unlike the other fields, authType ignores settings: exactly "NTLM" gives NTLM, and
         * anything else, including a missing key, gives DEFAULT. certProtocol accepts only the
         * five listed strings; any other string, such as "TLSv1.4", or a missing key gives
         * settings.certificateProtocol.
         */
        constructor(json: JSONObject, settings: ExchangeOnlineSettings) : this(
            authType = if (json.optString(PROFILE_SETTINGS_ONLINE_AUTHENTICATION_TYPE) == "NTLM") {
                AuthenticationType.NTLM
            } else {
                AuthenticationType.DEFAULT
            },
            endpoint = json.optString(PROFILE_SETTINGS_ONLINE_ENDPOINT, settings.endpoint),
            username = json.optString(PROFILE_SETTINGS_ONLINE_USERNAME, settings.username),
            password = json.optString(PROFILE_SETTINGS_ONLINE_PASSWORD, settings.password),
            domain = json.optString(PROFILE_SETTINGS_ONLINE_DOMAIN, settings.domain),
            isUseCert = json.optBoolean(
                PROFILE_SETTINGS_ONLINE_WEB_CERT_USE,
                settings.isUseCertificates
            ),
            isIgnoreRemoteSslCertificates = json.optBoolean(
                PROFILE_SETTINGS_ONLINE_IGNORE_REMOTE_S_S_L_CERTIFICATES,
                settings.isIgnoreRemoteSSLCertificates
            ),
            certPassword = json.optString(PROFILE_SETTINGS_ONLINE_WEB_CERT_PASS, settings.certificatePassword),
            certProtocol = when (json.optString(PROFILE_SETTINGS_ONLINE_WEB_CERT_PROTOCOL)) {
                "SSL" -> WebProtocol.SSL
                "TLSv1" -> WebProtocol.TLS_V1
                "TLSv1.1" -> WebProtocol.TLS_V1_1
                "TLSv1.2" -> WebProtocol.TLS_V1_2
                "TLSv1.3" -> WebProtocol.TLS_V1_3
                else -> null
            } ?: settings.certificateProtocol,
            writeTimeout = json.optInt(
                PROFILE_SETTINGS_ONLINE_WEB_TIMEOUT_SEC,
                settings.writeTimeoutInSeconds
            ),
            readTimeout = json.optInt(
                PROFILE_SETTINGS_ONLINE_WEB_READ_TIMEOUT_SEC,
                settings.readTimeoutInSeconds
            ),
        )
    }
}

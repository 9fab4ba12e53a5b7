/*
 * Turns an exchange profile and its six settings groups into Compose state holders that an editing
 * screen can read and change, and turns them back into domain objects. Each nested holder has a
 * secondary constructor that wraps each field of its domain object in its own mutableStateOf, and
 * a conversion method that reads the current value of each state into a new domain object.
 * InputData.toExchangeProfile is where the holders meet: it takes the six settings holders and
 * assembles ExchangeSettings from their toSettings results. The holders share no state, so edits
 * reach a domain object only when a conversion method is called.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.domain.entities.settings.AuthenticationType
import com.galnodex.datamobilex.domain.entities.settings.ExchangeBpoSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeFtpSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeGeneralSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeLocalSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeOnlineSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.domain.entities.settings.ExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeYandexDiskSettings

/**
 * Has no members of its own and only groups the nested holders.
 */
class SettingsEditExchangeProfileData {

    /**
     * Holds the profile-level fields; the settings groups live in separate holders that are passed
     * to toExchangeProfile.
     */
    data class InputData(
        var guid: MutableState<String>,
        var profileName: MutableState<String>,
        var profileType: MutableState<ExchangeProfileType>,
        var destinations:  SnapshotStateList<ExchangeProfileDestination>,
        var isDefault: MutableState<Boolean>,
        var createdAt: MutableState<Long>
    ) {
        /**
         * Only profile-level fields are copied here; the profile's settings are left for the
         * settings holders' own constructors.
         */
        constructor(exchangeProfile: ExchangeProfile) : this(
            guid = mutableStateOf(exchangeProfile.guid),
            profileName = mutableStateOf(exchangeProfile.profileName),
            profileType = mutableStateOf(exchangeProfile.profileType),
            destinations = mutableStateListOf<ExchangeProfileDestination>().apply {
                // The destinations are copied into a new observable list, so adding or removing
                // entries while editing leaves the source profile's collection as it was.
                addAll(exchangeProfile.destinations)
            },
            isDefault = mutableStateOf(exchangeProfile.isDefault),
            createdAt = mutableStateOf(exchangeProfile.createdAt)
        )

        /**
         * Produces a snapshot: each state's value at call time is read once, and later edits to
         * the holders do not change the returned profile.
         */
        fun toExchangeProfile(
            inputDataOnline: InputDataOnlineSettings,
            inputDataLocal: InputDataLocalSettings,
            inputDataGeneral: InputDataGeneralSettings,
            inputDataFtp: InputDataFtpSettings,
            inputDataYandexDisk: InputDataYandexDiskSettings,
            inputDataBpo: InputDataBpoSettings
        ): ExchangeProfile {
            // Each call builds a new destinations array from the list. The settings are passed to
            // ExchangeSettings by position in the order online, general, local, ftp, Yandex Disk,
            // BPO, which differs from this method's parameter order (local before general), so
            // that order must be kept if either side changes.
            return ExchangeProfile(
                guid = guid.value,
                profileName = profileName.value,
                destinations = destinations.toTypedArray(),
                profileType = profileType.value,
                isDefault = isDefault.value,
                createdAt = createdAt.value,
                settings = ExchangeSettings(
                    inputDataOnline.toSettings(),
                    inputDataGeneral.toSettings(),
                    inputDataLocal.toSettings(),
                    inputDataFtp.toSettings(),
                    inputDataYandexDisk.toSettings(),
                    inputDataBpo.toSettings()
                )
            )
        }
    }

    /**
     * Holds the online connection fields, including credentials and certificate options, as
     * separately observable states.
     */
    data class InputDataOnlineSettings(
        var endpoint: MutableState<String>,
        var cloudPath: MutableState<String>,
        var username: MutableState<String>,
        var password: MutableState<String>,
        var webTimeoutSec: MutableState<Int>,
        var webReadTimeoutSec: MutableState<Int>,
        var webCertPass: MutableState<String>,
        var webCertProtocol: MutableState<WebProtocol>,
        var webCertUse: MutableState<Boolean>,
        var authenticationType: MutableState<AuthenticationType>,
        var ignoreRemoteSSLCertificates: MutableState<Boolean>,
        var domain: MutableState<String>,
    ) {
        /**
         * Wraps each of the twelve fields one to one; the names match the domain object's names.
         */
        constructor(settings: ExchangeOnlineSettings) : this(
            endpoint = mutableStateOf(settings.endpoint),
            cloudPath = mutableStateOf(settings.cloudPath),
            username = mutableStateOf(settings.username),
            password = mutableStateOf(settings.password),
            webTimeoutSec = mutableStateOf(settings.webTimeoutSec),
            webReadTimeoutSec = mutableStateOf(settings.webReadTimeoutSec),
            webCertPass = mutableStateOf(settings.webCertPass),
            webCertProtocol = mutableStateOf(settings.webCertProtocol),
            webCertUse = mutableStateOf(settings.webCertUse),
            authenticationType = mutableStateOf(settings.authenticationType),
            ignoreRemoteSSLCertificates = mutableStateOf(settings.ignoreRemoteSSLCertificates),
            domain = mutableStateOf(settings.domain),
        )

        /**
         * Reads every state once and passes the values through unchanged; for example, a timeout
         * edited to 0 is returned as 0.
         */
        fun toSettings(): ExchangeOnlineSettings {
            // Named arguments keep the mapping correct even though the field order matches nowhere
            // but here.
            return ExchangeOnlineSettings(
                endpoint = endpoint.value,
                cloudPath = cloudPath.value,
                username = username.value,
                password = password.value,
                webTimeoutSec = webTimeoutSec.value,
                webReadTimeoutSec = webReadTimeoutSec.value,
                webCertPass = webCertPass.value,
                webCertProtocol = webCertProtocol.value,
                webCertUse = webCertUse.value,
                authenticationType = authenticationType.value,
                ignoreRemoteSSLCertificates = ignoreRemoteSSLCertificates.value,
                domain = domain.value
            )
        }
    }

    /**
     * Holds the general exchange options: image folder, load and unload encodings, the BOM flag
     * and the repeat-unload flag.
     */
    data class InputDataGeneralSettings(
        var imagesDir: MutableState<String>,
        var encodingUseBOM: MutableState<Boolean>,
        var canUnloadOfflineDocManyTimes: MutableState<Boolean>,
        var encodingUnload: MutableState<String>,
        var encodingLoad: MutableState<String>
    ) {
        /**
         * Copies the five fields into separate states so each control can recompose on its own.
         */
        constructor(settings: ExchangeGeneralSettings) : this(
            imagesDir = mutableStateOf(settings.imagesDir),
            encodingUseBOM = mutableStateOf(settings.encodingUseBOM),
            canUnloadOfflineDocManyTimes = mutableStateOf(settings.canUnloadOfflineDocManyTimes),
            encodingUnload = mutableStateOf(settings.encodingUnload),
            encodingLoad = mutableStateOf(settings.encodingLoad)
        )

        /**
         * Returns a new object from the current values; the encodings are plain strings and are
         * passed through as entered.
         */
        fun toSettings(): ExchangeGeneralSettings {
            return ExchangeGeneralSettings(
                imagesDir = imagesDir.value,
                encodingUseBOM = encodingUseBOM.value,
                canUnloadOfflineDocManyTimes = canUnloadOfflineDocManyTimes.value,
                encodingUnload = encodingUnload.value,
                encodingLoad = encodingLoad.value
            )
        }
    }

    /**
     * Has a single state for the local exchange path.
     */
    data class InputDataLocalSettings(
        var localPath: MutableState<String>
    ) {
        /**
         * Wraps the domain object's only field.
         */
        constructor(settings: ExchangeLocalSettings) : this(
            localPath = mutableStateOf(settings.localPath)
        )

        /**
         * Builds a new local settings object from whatever path is currently in the state.
         */
        fun toSettings(): ExchangeLocalSettings {
            return ExchangeLocalSettings(localPath = localPath.value)
        }
    }

    /**
     * Uses shorter names than the domain object, which prefixes them with ftp; snInPath keeps its
     * name.
     */
    data class InputDataFtpSettings(
        var path: MutableState<String>,
        var login: MutableState<String>,
        var password: MutableState<String>,
        var port: MutableState<Int>,
        var snInPath: MutableState<Boolean>
    ) {
        /**
         * Maps ftpPath, ftpLogin, ftpPassword and ftpPort onto path, login, password and port.
         */
        constructor(settings: ExchangeFtpSettings) : this(
            path = mutableStateOf(settings.ftpPath),
            login = mutableStateOf(settings.ftpLogin),
            password = mutableStateOf(settings.ftpPassword),
            port = mutableStateOf(settings.ftpPort),
            snInPath = mutableStateOf(settings.snInPath)
        )

        /**
         * Reverses the constructor's name mapping, so a round trip with no edits gives back the
         * same field values.
         */
        fun toSettings(): ExchangeFtpSettings {
            return ExchangeFtpSettings(
                ftpPath = path.value,
                ftpLogin = login.value,
                ftpPassword = password.value,
                ftpPort = port.value,
                snInPath = snInPath.value
            )
        }
    }

    /**
     * Holds Yandex Disk login, password, token and the snInPath flag.
     */
    data class InputDataYandexDiskSettings(
        var login: MutableState<String>,
        var password: MutableState<String>,
        var token: MutableState<String>,
        var snInPath: MutableState<Boolean>
    ) {
        /**
         * Copies the four fields one to one under the same names.
         */
        constructor(settings: ExchangeYandexDiskSettings) : this(
            login = mutableStateOf(settings.login),
            password = mutableStateOf(settings.password),
            token = mutableStateOf(settings.token),
            snInPath = mutableStateOf(settings.snInPath)
        )

        /**
         * Reads the four current values into a new domain object.
         */
        fun toSettings(): ExchangeYandexDiskSettings {
            return ExchangeYandexDiskSettings(
                login = login.value,
                password = password.value,
                token = token.value,
                snInPath = snInPath.value
            )
        }
    }

    /**
     * Uses shorter names than the domain object, which prefixes each field with bpo.
     */
    data class InputDataBpoSettings(
        var port: MutableState<Int>,
        var connectTimeoutSec: MutableState<Int>,
        var responseTimeoutSec: MutableState<Int>
    ) {
        /**
         * Maps bpoPort, bpoConnectTimeoutSec and bpoResponseTimeoutSec onto port,
         * connectTimeoutSec and responseTimeoutSec.
         */
        constructor(settings: ExchangeBpoSettings) : this(
            port = mutableStateOf(settings.bpoPort),
            connectTimeoutSec = mutableStateOf(settings.bpoConnectTimeoutSec),
            responseTimeoutSec = mutableStateOf(settings.bpoResponseTimeoutSec)
        )

        /**
         * Restores the bpo-prefixed names. Values are passed unchanged: a port of 8080 with
         * timeouts of 30 and 60 comes back as exactly those numbers.
         */
        fun toSettings(): ExchangeBpoSettings {
            return ExchangeBpoSettings(
                bpoPort = port.value,
                bpoConnectTimeoutSec = connectTimeoutSec.value,
                bpoResponseTimeoutSec = responseTimeoutSec.value
            )
        }
    }
}

/*
 * Holds the accounting-exchange settings screen's editable values as Compose state and converts
 * them to and from the domain settings entities. Each nested class mirrors one entity: a secondary
 * constructor seeds one MutableState per field from a saved entity, and toSettings reads the
 * current values back into a new entity. InputData covers the general fields and builds the full
 * AccountingExchangeSettings by calling toSettings on the online, FTP, Yandex Disk and Bpo holders
 * passed to it. Null strings are turned into empty strings in some places, so a round trip can
 * differ from the original entity.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.common.enums.WebProtocolScheme
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeBpoSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeFtpSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeOnlineSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeYaDiskSettings

/** Структура входных данных настроек обмена учетной программой */
sealed class AccountingExchangeSettingsData {

    /**
     * Holds only the general exchange fields. The transport-specific sections live in sibling
     * holders and are joined in only when toSettings is called.
     */
    data class InputData(
        val type: MutableState<AccountingExchangeType>,
        var isUseEncodingBom: MutableState<Boolean>,
        var canUnloadOfflineDocManyTimes: MutableState<Boolean>,
        var encodingUnload: MutableState<Encoding>,
        var encodingLoad: MutableState<Encoding>,
    ) {
        /**
         * Gives each field its own state holder, seeded with the saved value. Changing one field
         * in the UI therefore recomposes only the readers of that field, and the settings object
         * passed in is not written back to.
         */
        constructor(settings: AccountingExchangeSettings) : this(
            type = mutableStateOf(settings.type),
            isUseEncodingBom = mutableStateOf(settings.isUseEncodingBom),
            canUnloadOfflineDocManyTimes = mutableStateOf(settings.canUnloadOfflineDocManyTimes),
            encodingUnload = mutableStateOf(settings.encodingUnload),
            encodingLoad = mutableStateOf(settings.encodingLoad),
        )

        /**
         * Takes a snapshot of the current state values, so edits made after this call are not
         * included in the returned entity. All four section holders are required, and each is
         * converted by its own toSettings. A holder built from a different settings object would
         * mix sections from two sources.
         */
        fun toSettings(
            inputDataOnline: InputDataOnlineSettings,
            inputDataFtp: InputDataFtpSettings,
            inputDataBpo: InputDataBpoSettings,
            inputDataYaDisk: InputDataYaDiskSettings,
        ) = AccountingExchangeSettings(
            type = type.value,
            isUseEncodingBom = isUseEncodingBom.value,
            canUnloadOfflineDocManyTimes = canUnloadOfflineDocManyTimes.value,
            encodingUnload = encodingUnload.value,
            encodingLoad = encodingLoad.value,
            online = inputDataOnline.toSettings(),
            ftp = inputDataFtp.toSettings(),
            yaDisk = inputDataYaDisk.toSettings(),
            bpo = inputDataBpo.toSettings(),
        )
    }

    /**
     * Nullable states (password, domain, certificatePassword) let the UI show an empty or unset
     * field without a placeholder value.
     */
    data class InputDataOnlineSettings(
        var endpoint: MutableState<String>,
        var username: MutableState<String>,
        var password: MutableState<String?>,
        var domain: MutableState<String?>,
        var writeTimeoutInSeconds: MutableState<Int>,
        var readTimeoutInSeconds: MutableState<Int>,
        var certificatePassword: MutableState<String?>,
        var certificateProtocol: MutableState<WebProtocol>,
        var isUseCertificates: MutableState<Boolean>,
        var authenticationType: MutableState<AuthenticationType>,
        var isIgnoreRemoteSSLCertificates: MutableState<Boolean>,
        var offlineModeActivationType: MutableState<OfflineModeActivationType>,
        var webProtocolScheme: MutableState<WebProtocolScheme>,
    ) {
        constructor(settings: AccountingExchangeOnlineSettings) : this(
            endpoint = mutableStateOf(settings.endpoint),
            username = mutableStateOf(settings.username),
            password = mutableStateOf(settings.password),
            domain = mutableStateOf(settings.domain),
            writeTimeoutInSeconds = mutableStateOf(settings.writeTimeoutInSeconds),
            readTimeoutInSeconds = mutableStateOf(settings.readTimeoutInSeconds),
            certificatePassword = mutableStateOf(settings.certificatePassword),
            certificateProtocol = mutableStateOf(settings.certificateProtocol),
            isUseCertificates = mutableStateOf(settings.isUseCertificates),
            authenticationType = mutableStateOf(settings.authenticationType),
            isIgnoreRemoteSSLCertificates = mutableStateOf(settings.isIgnoreRemoteSSLCertificates),
            offlineModeActivationType = mutableStateOf(settings.offlineModeActivationType),
            webProtocolScheme = mutableStateOf(settings.webProtocolScheme)
        )

        /**
         * Only password is normalised. A null password becomes "", while domain and
         * certificatePassword keep null. For example, a cleared password (null) is saved as "",
         * but a cleared domain is saved as null.
         */
        fun toSettings() = AccountingExchangeOnlineSettings(
            endpoint = endpoint.value,
            username = username.value,
            password = password.value.orEmpty(),
            domain = domain.value,
            writeTimeoutInSeconds = writeTimeoutInSeconds.value,
            readTimeoutInSeconds = readTimeoutInSeconds.value,
            certificatePassword = certificatePassword.value,
            certificateProtocol = certificateProtocol.value,
            isUseCertificates = isUseCertificates.value,
            authenticationType = authenticationType.value,
            isIgnoreRemoteSSLCertificates = isIgnoreRemoteSSLCertificates.value,
            offlineModeActivationType = offlineModeActivationType.value,
            webProtocolScheme = webProtocolScheme.value,
        )
    }

    /**
     * The field path stores what the entity calls endpoint. The name differs only in this holder.
     */
    data class InputDataFtpSettings(
        var path: MutableState<String>,
        var login: MutableState<String?>,
        var password: MutableState<String?>,
        var port: MutableState<Int>,
        var isSnInPath: MutableState<Boolean>,
        var isUseFtps: MutableState<Boolean>,
        var useImplicitFtps: MutableState<Boolean>,
    ) {
        /**
         * Login and password stay nullable here, so a missing value from storage remains null in
         * the UI until it is saved.
         */
        constructor(settings: AccountingExchangeFtpSettings) : this(
            path = mutableStateOf(settings.endpoint),
            login = mutableStateOf(settings.login),
            password = mutableStateOf(settings.password),
            port = mutableStateOf(settings.port),
            isSnInPath = mutableStateOf(settings.isSnInPath),
            isUseFtps = mutableStateOf(settings.isUseFtps),
            useImplicitFtps = mutableStateOf(settings.useImplicitFtps)
        )

        /**
         * On save, a null login or password becomes "" through the elvis operator, and path is
         * written back into endpoint. Loading login = null and saving without edits therefore
         * stores login = "".
         */
        fun toSettings(): AccountingExchangeFtpSettings {
            val settings = AccountingExchangeFtpSettings(
                endpoint = path.value,
                login = login.value ?: "",
                password = password.value ?: "",
                port = port.value,
                isSnInPath = isSnInPath.value,
                isUseFtps = isUseFtps.value,
                useImplicitFtps = useImplicitFtps.value
            )
            return settings
        }
    }

    /**
     * Unlike the FTP holder, login and token are non-null strings, so the UI never sees null for
     * this section.
     */
    data class InputDataYaDiskSettings(
        var login: MutableState<String>,
        var token: MutableState<String>,
        var isSnInPath: MutableState<Boolean>,
    ) {
        /**
         * Null login or token in the saved entity becomes "" through orEmpty. Because toSettings
         * writes the strings unchanged, a stored null comes back as "" after one load-and-save
         * cycle.
         */
        constructor(settings: AccountingExchangeYaDiskSettings) : this(
            login = mutableStateOf(settings.login.orEmpty()),
            token = mutableStateOf(settings.token.orEmpty()),
            isSnInPath = mutableStateOf(settings.isSnInPath),
        )

        /**
         * Copies the three values unchanged. Any trimming or validation of login and token must
         * happen before this call.
         */
        fun toSettings() = AccountingExchangeYaDiskSettings(
            login = login.value,
            token = token.value,
            isSnInPath = isSnInPath.value,
        )
    }

    /** Настройки Bpo */
    data class InputDataBpoSettings(
        var port: MutableState<Int>,
        var connectTimeoutInSeconds: MutableState<Int>,
        var responseTimeoutInSeconds: MutableState<Int>
    ) {
        /**
         * Seeds the port and both timeouts from the saved entity. The timeouts are whole seconds,
         * as their names indicate.
         */
        constructor(settings: AccountingExchangeBpoSettings) : this(
            port = mutableStateOf(settings.port),
            connectTimeoutInSeconds = mutableStateOf(settings.connectTimeoutInSeconds),
            responseTimeoutInSeconds = mutableStateOf(settings.responseTimeoutInSeconds)
        )

        /**
         * Copies the integers exactly as they are held in state, with no conversion or bounds
         * applied here. A port of 0 entered in the UI reaches the entity as 0.
         */
        fun toSettings() = AccountingExchangeBpoSettings(
            port = port.value,
            connectTimeoutInSeconds = connectTimeoutInSeconds.value,
            responseTimeoutInSeconds = responseTimeoutInSeconds.value
        )
    }
}

/*
 * Mirrors the system data exchange settings as Compose MutableState holders, so a settings screen
 * can edit them field by field and then convert them back. Each holder is built from its domain
 * settings object through a secondary constructor that wraps every field in mutableStateOf, and
 * toSettings reads the current values back out. InputData.toSettings builds the full
 * SystemDataExchangeSettings, so the FTP and Yandex Disk holders must be converted along with it
 * and passed in.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeFtpSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeYaDiskSettings

/**
 * The private constructor together with abstract means this class is never instantiated; it only
 * groups the nested holder classes.
 */
abstract class SystemDataExchangeSettingsData private constructor() {

    data class InputData(
        val type: MutableState<SystemDataExchangeType>,
        var encodingUnload: MutableState<Encoding>
    ) {
        /**
         * Copies the stored type and unload encoding into new state holders. Edits to these
         * holders reach a settings object only when toSettings is called.
         */
        constructor(settings: SystemDataExchangeSettings) : this(
            type = mutableStateOf(settings.type),
            encodingUnload = mutableStateOf(settings.encodingUnload)
        )

        /**
         * Combines the top-level type and encoding with both converted sub-sections, so the FTP
         * and Yandex Disk settings are saved together whichever type is selected.
         */
        fun toSettings(
            inputDataFtp: InputDataFtpSettings,
            inputDataYaDisk: InputDataYaDiskSettings
        ): SystemDataExchangeSettings =
            SystemDataExchangeSettings(
                type = type.value,
                encodingUnload = encodingUnload.value,
                ftp = inputDataFtp.toSettings(),
                yaDisk = inputDataYaDisk.toSettings()
            )
    }

    data class InputDataFtpSettings(
        var path: MutableState<String>,
        var login: MutableState<String>,
        var password: MutableState<String>,
        var port: MutableState<Int>,
        var isSnInPath: MutableState<Boolean>,
        var isUseFtps: MutableState<Boolean>,
        var useImplicitFtps: MutableState<Boolean>
    ) {
        /**
         * The domain field endpoint is held here as path, and toSettings maps path back to
         * endpoint, so the two must stay paired.
         */
        constructor(settings: SystemDataExchangeFtpSettings) : this(
            path = mutableStateOf(settings.endpoint),
            login = mutableStateOf(settings.login),
            password = mutableStateOf(settings.password),
            port = mutableStateOf(settings.port),
            isSnInPath = mutableStateOf(settings.isSnInPath),
            isUseFtps = mutableStateOf(settings.isUseFtps),
            useImplicitFtps = mutableStateOf(settings.useImplicitFtps)
        )

        fun toSettings(): SystemDataExchangeFtpSettings {
            return SystemDataExchangeFtpSettings(
                endpoint = path.value,
                login = login.value ?: "",
                password = password.value ?: "",
                port = port.value,
                isSnInPath = isSnInPath.value,
                isUseFtps = isUseFtps.value,
                useImplicitFtps = useImplicitFtps.value,
            )
        }
    }

    data class InputDataYaDiskSettings(
        var login: MutableState<String?>,
        var token: MutableState<String?>,
        var isSnInPath: MutableState<Boolean>
    ) {
        /**
         * Login and token are nullable holders and pass through unchanged in both directions, with
         * no empty-string default applied.
         */
        constructor(settings: SystemDataExchangeYaDiskSettings) : this(
            login = mutableStateOf(settings.login),
            token = mutableStateOf(settings.token),
            isSnInPath = mutableStateOf(settings.isSnInPath)
        )

        fun toSettings(): SystemDataExchangeYaDiskSettings {
            return SystemDataExchangeYaDiskSettings(
                login = login.value,
                token = token.value,
                isSnInPath = isSnInPath.value
            )
        }
    }

}

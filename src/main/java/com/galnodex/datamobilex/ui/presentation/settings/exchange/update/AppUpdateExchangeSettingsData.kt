/*
 * Holds editable Compose state copies of the app-update exchange settings and turns them back into
 * domain settings. Each holder is built from its domain entity, wrapping every field in a
 * MutableState that the UI edits. Each toSettings reads the current values back out.
 * InputData.toSettings takes the FTP and Yandex Disk holders as arguments, so all three should be
 * built from the same loaded settings; otherwise a save mixes values from different sources.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeFtpSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeYaDiskSettings

sealed class AppUpdateExchangeSettingsData {

    /**
     * Holds only the selected exchange type; the per-transport fields live in the two sibling
     * holders.
     */
    data class InputData(
        val type: MutableState<AppUpdateExchangeType>
    ) {

        constructor(settings: AppUpdateExchangeSettings) : this(
            type = mutableStateOf(settings.type)
        )

        /**
         * Both transport blocks are written whatever the selected type is, so switching type and
         * saving keeps the other transport's entered values.
         */
        fun toSettings(
            inputDataFtp: InputDataFtpSettings,
            inputDataYaDisk: InputDataYaDiskSettings
        ): AppUpdateExchangeSettings {
            return AppUpdateExchangeSettings(
                type = type.value,
                ftp = inputDataFtp.toSettings(),
                yaDisk = inputDataYaDisk.toSettings()
            )
        }
    }

    data class InputDataYaDiskSettings(
        var login: MutableState<String>,
        var token: MutableState<String>,
        var isSnInPath: MutableState<Boolean>
    ) {

        /**
         * A null login or token becomes an empty string so text fields always get a non-null
         * value. toSettings hands the empty string back, so a stored null comes back as "" after a
         * round trip.
         */
        constructor(settings: AppUpdateExchangeYaDiskSettings) : this(
            login = mutableStateOf(settings.login.orEmpty()),
            token = mutableStateOf(settings.token.orEmpty()),
            isSnInPath = mutableStateOf(settings.isSnInPath)
        )

        fun toSettings(): AppUpdateExchangeYaDiskSettings {
            return AppUpdateExchangeYaDiskSettings(
                login = login.value,
                token = token.value,
                isSnInPath = isSnInPath.value
            )
        }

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
         * The entity's endpoint is edited through path and written back to endpoint in toSettings.
         */
        constructor(settings: AppUpdateExchangeFtpSettings) : this(
            path = mutableStateOf(settings.endpoint),
            login = mutableStateOf(settings.login),
            password = mutableStateOf(settings.password),
            port = mutableStateOf(settings.port),
            isSnInPath = mutableStateOf(settings.isSnInPath),
            isUseFtps = mutableStateOf(settings.isUseFtps),
            useImplicitFtps = mutableStateOf(settings.useImplicitFtps)
        )

        fun toSettings(): AppUpdateExchangeFtpSettings {
            // Each state's value is read at call time, so the returned entity is a snapshot that
            // later edits do not change.
            val settings = AppUpdateExchangeFtpSettings(
                endpoint = path.value,
                login = login.value.orEmpty(),
                password = password.value.orEmpty(),
                port = port.value,
                isSnInPath = isSnInPath.value,
                isUseFtps = isUseFtps.value,
                useImplicitFtps = useImplicitFtps.value,
            )
            return settings
        }
    }
}

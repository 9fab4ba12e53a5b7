/*
 * Implements the screen state with Compose snapshot state, so composables that read these
 * properties recompose when they change. Loading events drive the mode and fill the form data.
 * Yandex Disk auth events and settings check events are forwarded as notifications, and a
 * successful auth also writes the received token into the Yandex Disk form. inputSettings rebuilds
 * settings from the three form objects, so it may only be read after a Loading.Finished event has
 * filled them.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeSettings

class AppUpdateExchangeSettingsScreenStateImpl(
    initialScreenState: AppUpdateExchangeSettingsScreenState.ScreenState,
) :
    AppUpdateExchangeSettingsScreenState() {
    /**
     * Состояние экрана (загрузка/контент)
     */
    override var screenState: ScreenState by mutableStateOf(initialScreenState)

    /**
     * Данные формы ввода настроек экрана
     */
    override var inputData: AppUpdateExchangeSettingsData.InputData? by mutableStateOf(null)

    /**
     * Данные формы ввода настроек Яндекс диска
     */
    override var inputDataYaDisk: AppUpdateExchangeSettingsData.InputDataYaDiskSettings? by mutableStateOf(
        null
    )

    /**
     * Данные формы ввода настроек FTP
     */
    override var inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings? by mutableStateOf(
        null
    )

    /**
     * Путь до папки локального обмена
     */
    override var localExchangePath: String? by mutableStateOf(null)


    override suspend fun handleEvent(
        event: AppUpdateExchangeSettingsViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Every handled branch returns right away; any event type not listed falls into else and
        // is ignored.
        when (event) {
            is AppUpdateExchangeSettingsViewModel.Event.Loading.InProcess -> {
                screenState = ScreenState.LOADING
                return
            }

            is AppUpdateExchangeSettingsViewModel.Event.Loading.Finished -> {
                // All form data is filled first and the mode is switched to USUAL last, after the
                // inputs exist.
                localExchangePath = event.localExchangePath
                inputData = AppUpdateExchangeSettingsData.InputData(event.settings)
                // The FTP and Yandex Disk parts of the loaded settings are wrapped separately, so
                // each section has its own editable state.
                inputDataFtp = AppUpdateExchangeSettingsData.InputDataFtpSettings(event.settings.ftp)
                inputDataYaDisk = AppUpdateExchangeSettingsData.InputDataYaDiskSettings(event.settings.yaDisk)
                screenState = ScreenState.USUAL
                return
            }

            is AppUpdateExchangeSettingsViewModel.Event.YaDiskAuth.Success -> {
                // If the Yandex Disk form is still null, the safe calls drop the token silently,
                // yet the notification below is still sent.
                inputDataYaDisk?.token?.value = event.token
                notificationEvent(NotificationEvent.YandexDiskTokenReceived)
                return
            }

            is AppUpdateExchangeSettingsViewModel.Event.YaDiskAuth.Failed -> {
                notificationEvent(NotificationEvent.YaDiskAuth.Failed(event.failure))
                return
            }

            is AppUpdateExchangeSettingsViewModel.Event.SettingsCheck -> {
                handleSettingsCheckEvent(event, notificationEvent)
                return
            }

            else -> {}
        }
    }

    override val inputSettings: AppUpdateExchangeSettings
        get() {
            // Throws NullPointerException if read before Loading.Finished, because all three form
            // properties start as null.
            return inputData!!.toSettings(inputDataFtp!!, inputDataYaDisk!!)
        }

    /**
     * Maps each settings check subtype to the matching notification; any other subtype sends
     * nothing.
     */
    private suspend fun handleSettingsCheckEvent(
        event: AppUpdateExchangeSettingsViewModel.Event.SettingsCheck,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        if (event is AppUpdateExchangeSettingsViewModel.Event.SettingsCheck.InProcess) {
            notificationEvent(NotificationEvent.SettingsCheck.InProcess)
        }

        if (event is AppUpdateExchangeSettingsViewModel.Event.SettingsCheck.Finished) {
            notificationEvent(NotificationEvent.SettingsCheck.Finished(event.result))
        }

        if (event is AppUpdateExchangeSettingsViewModel.Event.SettingsCheck.Failed) {
            notificationEvent(NotificationEvent.SettingsCheck.Failed(failure = event.failure))
        }
    }
}

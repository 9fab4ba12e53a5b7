/*
 * Holds the editable state of the system data exchange settings screen as Compose snapshot state
 * and updates it from view-model events. Each property is backed by its own mutableStateOf, so any
 * write recomposes whatever reads it. handleEvent must process Loading.Finished before
 * getInputSettings is called. That event fills the general, ftp and yaDisk input holders, which
 * getInputSettings recombines into one SystemDataExchangeSettings. Notifications are not stored;
 * they go straight to the caller's suspend callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import androidx.compose.runtime.mutableStateOf

import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeSettings
import com.galnodex.datamobilex.ui.presentation.settings.exchange.system.SystemDataExchangeSettingsData.InputData
import com.galnodex.datamobilex.ui.presentation.settings.exchange.system.SystemDataExchangeSettingsData.InputDataFtpSettings
import com.galnodex.datamobilex.ui.presentation.settings.exchange.system.SystemDataExchangeSettingsData.InputDataYaDiskSettings
import com.galnodex.datamobilex.ui.presentation.settings.exchange.system.SystemDataExchangeSettingsViewModel.Event

internal class SystemDataExchangeSettingsScreenStateImpl(
    initialScreenState: SystemDataExchangeSettingsScreenState.ScreenState
) : SystemDataExchangeSettingsScreenState() {

    /**
     * Starts from the value given at construction; after that, handleEvent and outside callers
     * change it through the setter.
     */
    private val screenStateState =
        mutableStateOf(value = initialScreenState)
    override var screenState: ScreenState
        get() = screenStateState.value
        set(value) {
            screenStateState.value = value
        }

    /**
     * Stays null until Loading.Finished arrives, as do the yaDisk, ftp and local path holders
     * below.
     */
    private val inputDataState =
        mutableStateOf<InputData?>(value = null)
    override var inputData: InputData?
        get() = inputDataState.value
        set(value) {
            inputDataState.value = value
        }

    private val inputDataYaDiskState =
        mutableStateOf<InputDataYaDiskSettings?>(value = null)
    override var inputDataYaDisk: InputDataYaDiskSettings?
        get() = inputDataYaDiskState.value
        set(value) {
            inputDataYaDiskState.value = value
        }

    private val inputDataFtpState =
        mutableStateOf<InputDataFtpSettings?>(value = null)
    override var inputDataFtp: InputDataFtpSettings?
        get() = inputDataFtpState.value
        set(value) {
            inputDataFtpState.value = value
        }

    private val localExchangePathState =
        mutableStateOf<String?>(value = null)
    override var localExchangePath: String?
        get() = localExchangePathState.value
        set(value) {
            localExchangePathState.value = value
        }

    /**
     * Turns each relevant event into a state change or a notification. Exit events and any other
     * unmatched event fall to the else branch and change nothing.
     */
    override suspend fun handleEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is Event.Loading.InProcess -> screenState = ScreenState.LOADING
            is Event.Loading.Finished -> {
                // All inputs are set before screenState becomes USUAL, so anything reacting to
                // USUAL already finds them non-null.
                localExchangePath = event.localExchangePath
                inputData = InputData(
                    settings = event.settings
                )
                inputDataFtp = InputDataFtpSettings(
                    settings = event.settings.ftp
                )
                inputDataYaDisk = InputDataYaDiskSettings(
                    settings = event.settings.yaDisk
                )
                screenState = ScreenState.USUAL
            }
            is Event.YaDiskAuth.Success -> {
                // If the yaDisk input has not been built yet, the safe calls drop the token, but
                // the received notification is still sent.
                inputDataYaDisk?.token?.value = event.token
                notificationEvent(
                    NotificationEvent.YandexDiskTokenReceived
                )
            }
            is Event.YaDiskAuth.Failed -> {
                notificationEvent(
                    NotificationEvent.YaDiskAuth.Failed(
                        failure = event.failure
                    )
                )
            }
            is Event.SettingsCheck -> {
                handleSettingsCheckEvent(
                    event = event,
                    notificationEvent = notificationEvent
                )
            }
            else -> Unit
        }
    }

    /**
     * Passes each settings-check stage on as the matching notification, copying the result or
     * failure unchanged; no state is kept.
     */
    private suspend fun handleSettingsCheckEvent(
        event: Event.SettingsCheck,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is Event.SettingsCheck.InProcess -> {
                notificationEvent(
                    NotificationEvent.SettingsCheck.InProcess
                )
            }
            is Event.SettingsCheck.Finished -> {
                notificationEvent(
                    NotificationEvent.SettingsCheck.Finished(
                        result = event.result
                    )
                )
            }
            is Event.SettingsCheck.Failed -> {
                notificationEvent(
                    NotificationEvent.SettingsCheck.Failed(
                        failure = event.failure
                    )
                )
            }
        }
    }

    /**
     * Precondition: Loading.Finished has been handled, otherwise one of the !! assertions throws
     * NullPointerException. The ftp and yaDisk parts are merged back in through the general
     * input's conversion.
     */
    override fun getInputSettings(): SystemDataExchangeSettings {
        return inputData!!.toSettings(
            inputDataFtp = inputDataFtp!!,
            inputDataYaDisk = inputDataYaDisk!!
        )
    }
}

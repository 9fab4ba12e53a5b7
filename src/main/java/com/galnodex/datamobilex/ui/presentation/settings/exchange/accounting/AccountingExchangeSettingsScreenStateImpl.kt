/*
 * Holds the Compose-observable state of the accounting exchange settings screen and turns view
 * model events into state changes or notification callbacks. A Loading.Finished event splits the
 * loaded settings into one input holder per section, stores the local exchange path, and then
 * switches the screen to its usual state. Until that event arrives, every input holder is null.
 * Yandex Disk auth results, settings check phases and save failures are passed on as notifications
 * through the suspend callback the caller supplies. The two getters rebuild a settings object or
 * an endpoint from the current inputs, so they must only be called after loading has finished.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings
import com.galnodex.datamobilex.ui.presentation.settings.exchange.ExchangeEndpointInputData

class AccountingExchangeSettingsScreenStateImpl(
    initialScreenState: AccountingExchangeSettingsScreenState.ScreenState,
) : AccountingExchangeSettingsScreenState() {

    /**
     * Backed by mutableStateOf so that Compose readers recompose when the screen switches between
     * loading and usual.
     */
    override var screenState by mutableStateOf(initialScreenState)
    /**
     * Each input holder stays null until a Loading.Finished event arrives, and the getters below
     * dereference them with !!.
     */
    override var inputData by mutableStateOf<AccountingExchangeSettingsData.InputData?>(null)
    override var inputDataOnline by mutableStateOf<AccountingExchangeSettingsData.InputDataOnlineSettings?>(null)
    override var inputDataYaDisk by mutableStateOf<AccountingExchangeSettingsData.InputDataYaDiskSettings?>(null)
    override var inputDataBpo by mutableStateOf<AccountingExchangeSettingsData.InputDataBpoSettings?>(null)
    override var inputDataFtp by mutableStateOf<AccountingExchangeSettingsData.InputDataFtpSettings?>(null)
    override var localExchangePath by mutableStateOf<String?>(null)

    override suspend fun handleEvent(
        event: AccountingExchangeSettingsViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is AccountingExchangeSettingsViewModel.Event.Loading.InProcess -> {
                screenState = ScreenState.LOADING
            }

            is AccountingExchangeSettingsViewModel.Event.Loading.Finished -> {
                // All inputs are filled before screenState becomes USUAL, so code that reacts to
                // USUAL finds them non-null.
                localExchangePath = event.localExchangePath
                this.inputData = AccountingExchangeSettingsData.InputData(event.settings)
                this.inputDataOnline = AccountingExchangeSettingsData.InputDataOnlineSettings(event.settings.online)
                this.inputDataBpo = AccountingExchangeSettingsData.InputDataBpoSettings(event.settings.bpo)
                this.inputDataFtp = AccountingExchangeSettingsData.InputDataFtpSettings(event.settings.ftp)
                this.inputDataYaDisk = AccountingExchangeSettingsData.InputDataYaDiskSettings(event.settings.yaDisk)

                screenState = ScreenState.USUAL
            }

            is AccountingExchangeSettingsViewModel.Event.YaDiskAuth.Success -> {
                // If loading has not finished yet, the safe call drops the token, but the
                // token-received notification still fires.
                inputDataYaDisk?.token?.value = event.token
                notificationEvent(NotificationEvent.YandexDiskTokenReceived)
            }

            is AccountingExchangeSettingsViewModel.Event.YaDiskAuth.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            is AccountingExchangeSettingsViewModel.Event.SettingsCheck -> {
                handleSettingsCheckEvent(event, notificationEvent)
            }

            is AccountingExchangeSettingsViewModel.Event.Exit -> {
            }

            is AccountingExchangeSettingsViewModel.Event.Saving -> {
                handleSettingsSavingEvent(event, notificationEvent)
            }
        }
    }

    /**
     * Only a failed save produces a notification here; the in-process and finished phases change
     * no state and notify nothing.
     */
    private suspend fun handleSettingsSavingEvent(
        event: AccountingExchangeSettingsViewModel.Event.Saving,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            AccountingExchangeSettingsViewModel.Event.Saving.Finished -> {
            }
            AccountingExchangeSettingsViewModel.Event.Saving.InProcess -> {
            }
            is AccountingExchangeSettingsViewModel.Event.Saving.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    /**
     * Each settings check phase maps one to one onto a notification, carrying the check result or
     * the failure along.
     */
    private suspend fun handleSettingsCheckEvent(
        event: AccountingExchangeSettingsViewModel.Event.SettingsCheck,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            AccountingExchangeSettingsViewModel.Event.SettingsCheck.InProcess -> {
                notificationEvent(NotificationEvent.SettingsCheck.InProcess)
            }

            is AccountingExchangeSettingsViewModel.Event.SettingsCheck.Finished -> {
                notificationEvent(NotificationEvent.SettingsCheck.Finished(event.result))
            }

            is AccountingExchangeSettingsViewModel.Event.SettingsCheck.Failed -> {
                notificationEvent(NotificationEvent.SettingsCheck.Failed(event.failure))
            }
        }
    }

    /**
     * Combines the general input with the four section inputs into one settings object, and throws
     * NullPointerException if called before Loading.Finished has set them.
     */
    override fun getInputSettings(): AccountingExchangeSettings {
        return inputData!!.toSettings(
            inputDataOnline!!,
            inputDataFtp!!,
            inputDataBpo!!,
            inputDataYaDisk!!,
        )
    }

    /**
     * Parses whatever endpoint text the online input currently holds, so edits made after loading
     * are reflected in the parsed endpoint.
     */
    override fun getOnlineEndpointInputData(): ExchangeEndpointInputData {
        return ExchangeEndpointInputData.parseFromEndpointString(inputDataOnline!!.endpoint.value)
    }
}

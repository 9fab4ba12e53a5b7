/*
 * Declares the state that the accounting exchange settings screen reads and drives: a loading
 * mode, the input data for each exchange channel, and one suspend entry point for view-model
 * events. handleEvent takes an event and reports outcomes through the notificationEvent callback
 * instead of returning them. This lets the UI show settings-check progress, check results,
 * failures or a received Yandex Disk token. The composable factory creates the concrete
 * implementation once per composition.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.presentation.settings.exchange.ExchangeEndpointInputData

abstract class AccountingExchangeSettingsScreenState: BaseScreenState() {

    abstract val screenState: ScreenState
    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1),
    }

    abstract val inputData: AccountingExchangeSettingsData.InputData?
    abstract fun getInputSettings(): AccountingExchangeSettings

    abstract val inputDataBpo: AccountingExchangeSettingsData.InputDataBpoSettings?
    abstract val inputDataOnline: AccountingExchangeSettingsData.InputDataOnlineSettings?
    abstract val inputDataFtp: AccountingExchangeSettingsData.InputDataFtpSettings?
    abstract val inputDataYaDisk: AccountingExchangeSettingsData.InputDataYaDiskSettings?
    abstract fun getOnlineEndpointInputData(): ExchangeEndpointInputData
    abstract val localExchangePath: String?

    sealed class NotificationEvent {
        // Groups the three settings-check outcomes so the UI can match them together: in progress,
        // finished with a result, or failed.
        sealed class SettingsCheck: NotificationEvent() {
            object InProcess : SettingsCheck()
            data class Finished(val result: AccountingExchangeSettingsViewModel.SettingsCheckResult) : SettingsCheck()
            data class Failed(val failure: Failure) : SettingsCheck()
        }
        // Failure not tied to a settings check, kept separate from SettingsCheck.Failed.
        data class Failed(val failure: Failure) : NotificationEvent()
        object YandexDiskTokenReceived : NotificationEvent()
    }

    abstract suspend fun handleEvent(
        event: AccountingExchangeSettingsViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )
}

@Composable
fun rememberAccountingExchangeSettingsScreenState(
    screenState: AccountingExchangeSettingsScreenState.ScreenState
): AccountingExchangeSettingsScreenState {
    // remember has no keys, so the first screenState seeds the state for the composition's
    // lifetime, and later arguments are ignored.
    return remember { AccountingExchangeSettingsScreenStateImpl(screenState) }
}

/*
 * Sets out what a system data exchange settings screen state must provide: its current mode, the
 * editable input holders, and the settings built from them. The view model's events go through
 * handleEvent, which reports outcomes through the suspending notification callback it is given,
 * using the NotificationEvent types.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeSettings
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class SystemDataExchangeSettingsScreenState : BaseScreenState() {

    /**
     * Each mode carries a fixed integer id that does not depend on its ordinal.
     */
    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1)
    }

    /**
     * Suspends while the event is handled and reports results through the callback instead of
     * returning them.
     */
    abstract suspend fun handleEvent(
        event: SystemDataExchangeSettingsViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    abstract val screenState: ScreenState
    abstract val localExchangePath: String?
    abstract fun getInputSettings(): SystemDataExchangeSettings
    abstract val inputData: SystemDataExchangeSettingsData.InputData?
    abstract val inputDataFtp: SystemDataExchangeSettingsData.InputDataFtpSettings?
    abstract val inputDataYaDisk: SystemDataExchangeSettingsData.InputDataYaDiskSettings?

    sealed class NotificationEvent {
        object YandexDiskTokenReceived : NotificationEvent()

        // A settings check is reported as InProcess, as Failed with its failure, or as Finished
        // with its result.
        sealed class SettingsCheck : NotificationEvent() {
            object InProcess : SettingsCheck()

            data class Failed(val failure: Failure) : SettingsCheck()

            data class Finished(val result: SystemDataExchangeSettingsViewModel.SettingsCheckResult) : SettingsCheck()
        }

        sealed class YaDiskAuth : NotificationEvent() {
            data class Failed(val failure: Failure) : YaDiskAuth()
        }
    }

}

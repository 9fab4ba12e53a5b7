/*
 * Defines the state contract for the app-update exchange settings screen. It covers a loading or
 * usual mode, nullable form data for general, Yandex Disk and FTP settings, and a local exchange
 * folder path. A single handleEvent entry point takes view-model events and either changes this
 * state or forwards a NotificationEvent through a suspend callback supplied by the caller.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeSettings
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class AppUpdateExchangeSettingsScreenState: BaseScreenState() {
    /**
     * Состояние экрана (загрузка/контент)
     */
    abstract val screenState: ScreenState

    /**
     * Настройки, собранные из данных ввода
     */
    abstract val inputSettings: AppUpdateExchangeSettings

    /**
     * Данные ввода
     */
    abstract val inputData: AppUpdateExchangeSettingsData.InputData?

    /**
     * Данные ввода Яндекс диск
     */
    abstract val inputDataYaDisk: AppUpdateExchangeSettingsData.InputDataYaDiskSettings?

    /**
     * Данные ввода FTP
     */
    abstract val inputDataFtp: AppUpdateExchangeSettingsData.InputDataFtpSettings?

    /**
     * Путь до папки локального обмена
     */
    abstract val localExchangePath: String?

    enum class ScreenState(val id: Int) {
        // The impl sets LOADING while settings load and switches to USUAL once they arrive; the id
        // is an integer paired with each mode.
        USUAL(0), LOADING(1)
    }

    /**
     * Implementations mutate state directly and report one-off outcomes only through
     * notificationEvent; the callback is suspend, so handling may wait for the receiver.
     */
    abstract suspend fun handleEvent(
        event: AppUpdateExchangeSettingsViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    )

    /**
     * One-shot signals for the UI, kept apart from the persistent state properties above.
     */
    sealed class NotificationEvent {
        object YandexDiskTokenReceived : NotificationEvent()

        sealed class YaDiskAuth : NotificationEvent() {
            data class Failed(val failure: Failure) : YaDiskAuth()
        }

        // Mirrors the three stages of a settings check: started, finished with a result, or failed
        // with a Failure.
        sealed class SettingsCheck : NotificationEvent() {
            object InProcess : SettingsCheck()
            data class Finished(val result: AppUpdateExchangeSettingsViewModel.SettingsCheckResult) :
                SettingsCheck()

            data class Failed(val failure: Failure) : SettingsCheck()
        }
    }
}

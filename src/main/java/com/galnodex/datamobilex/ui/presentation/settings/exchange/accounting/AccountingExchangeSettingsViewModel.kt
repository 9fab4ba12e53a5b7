package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import android.net.Uri
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

/**
 * Базовый класс ViewModel для экрана настроек обмена данными с учетными системами
 */
abstract class AccountingExchangeSettingsViewModel : BaseViewModel<AccountingExchangeSettingsViewModel.Event>() {
    /**
     * Событие ViewModel
     */
    sealed class Event : VMEvent {
        /**
         * События закрытия экрана
         */
        sealed class Exit : Event() {
            /**
             * Событие показа диалогового окна выхода
             */
            object ShowExitBottomSheet : Exit()

            /**
             * Событие закрытия экрана
             */
            object CloseScreen : Exit()
        }

        /**
         * События загрузки настроек
         */
        sealed class Loading : Event() {

            /**
             * Событие процесса загрузки настроек
             */
            object InProcess : Loading()

            /**
             * Событие завершения загрузки настроек и папки обмена
             */
            data class Finished(val localExchangePath: String, val settings: AccountingExchangeSettings) : Loading()
        }

        /**
         * События проверки настроек
         */
        sealed class SettingsCheck : Event() {
            /**
             * Событие процесса проверки настроек
             */
            object InProcess : SettingsCheck()

            /**
             * Событие завершения проверки настроек
             */
            data class Finished(val result: SettingsCheckResult) : SettingsCheck()

            /**
             * Событие ошибки проверки настроек
             */
            data class Failed(val failure: Failure) : SettingsCheck()
        }

        /**
         * События сохранения настроек
         */
        sealed class Saving : Event() {
            /**
             * Событие процесса сохранения настроек
             */
            object InProcess : Saving()

            /**
             * Событие завершения сохранения настроек
             */
            object Finished : Saving()

            /**
             * Событие ошибки сохранения настроек
             */
            data class Failed(val failure: Failure) : Saving()
        }

        /**
         * События определения токена Яндекс диска
         */
        sealed class YaDiskAuth : Event() {
            /**
             * Событие успешного определения токена
             */
            data class Success(val token: String) : YaDiskAuth()

            /**
             * Событие неудачного определения токена
             */
            data class Failed(val failure: Failure) : YaDiskAuth()
        }
    }


    /**
     * Результаты проверки настроек обмена данными с учетными системами
     */
    sealed class SettingsCheckResult {
        /**
         * Результат успешной проверки настроек
         */
        object Success : SettingsCheckResult()

        /**
         * Результат успешной проверки настроек с сообщением
         */
        data class OnlineSuccess(val message: String) : SettingsCheckResult()
    }

    /**
     * Загрузка настроек обмена данными с учетными системами
     */
    abstract fun loadSettings()

    /**
     * Обработка нажатия кнопки назад
     */
    abstract fun handleBack(newSettings: AccountingExchangeSettings)

    /**
     * Получение списка режимов обмена данными с учетными системами
     */
    abstract fun getAllowedExchangeTypes(): List<AccountingExchangeType>

    /**
     * Парсинг токена Яндекс диска
     */
    abstract fun parseYaDiskToken(uri: Uri)

    /**
     * Проверка настроек обмена данными с учетными системами
     */
    abstract fun checkData(settings: AccountingExchangeSettings)

    /**
     * Сохранения настроек обмена данными с учетными системами
     */
    abstract fun save(settings: AccountingExchangeSettings)
}

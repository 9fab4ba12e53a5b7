/*
 * Declares the contract for a view model over app-update exchange settings: callers invoke the
 * abstract operations, and outcomes come back as Event subclasses grouped by flow (Exit,
 * SettingsCheck, YaDiskAuth, Loading, Saving). SettingsCheck, Loading and Saving each emit
 * InProcess before their outcome.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import android.net.Uri
import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeSettings
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class AppUpdateExchangeSettingsViewModel :
    BaseViewModel<AppUpdateExchangeSettingsViewModel.Event>() {

    // region ==================== Sealed classes ======================
    sealed class Event : VMEvent {
        /**
         * Two exit outcomes: one asks through a bottom sheet before leaving, the other closes
         * immediately.
         */
        sealed class Exit : Event() {
            object ShowExitBottomSheet : Exit()
            object CloseScreen : Exit()
        }

        sealed class SettingsCheck : Event() {
            object InProcess : SettingsCheck()
            /**
             * SettingsCheckResult has only Success, so every unsuccessful check arrives as Failed
             * with a Failure.
             */
            data class Finished(val result: SettingsCheckResult) : SettingsCheck()
            data class Failed(val failure: Failure) : SettingsCheck()
        }

        sealed class YaDiskAuth : Event() {
            /**
             * Success carries the token as a plain String.
             */
            data class Success(val token: String) : YaDiskAuth()
            data class Failed(val failure: Failure) : YaDiskAuth()
        }

        sealed class Loading : Event() {
            object InProcess : Loading()
            /**
             * Finished delivers the settings together with the local exchange path in one event.
             */
            data class Finished(
                val localExchangePath: String,
                val settings: AppUpdateExchangeSettings
            ) : Loading()
        }

        sealed class Saving : Event() {
            object InProcess : Saving()
            object Finished : Saving()
        }
    }

    sealed class SettingsCheckResult {
        object Success : SettingsCheckResult()
    }
    // endregion

    // region ==================== Abstract methods ====================
    abstract fun getAllowedExchangeTypes(): List<AppUpdateExchangeType>
    abstract fun loadSettings()
    abstract fun parseYaDiskToken(uri: Uri)
    abstract fun checkData(settings: AppUpdateExchangeSettings)
    /**
     * Receives the current edited settings rather than reading them from view model state.
     */
    abstract fun handleBack(newSettings: AppUpdateExchangeSettings)
    abstract fun save(settings: AppUpdateExchangeSettings)
    // endregion
}

/*
 * Declares what the system data exchange settings view model does: loading, saving, leaving with
 * edited settings, listing the allowed exchange types, taking a yaDisk token from a URI and
 * checking settings. Results go out as the nested Event types through BaseViewModel. The screen
 * state's handleEvent then turns those events into input state or notifications.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import android.net.Uri

import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeSettings
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SystemDataExchangeSettingsViewModel :
    BaseViewModel<SystemDataExchangeSettingsViewModel.Event>() {

    abstract fun loadSettings()

    abstract fun save(settings: SystemDataExchangeSettings)
    abstract fun handleBack(newSettings: SystemDataExchangeSettings)

    abstract fun getAllowedExchangeTypes(): List<SystemDataExchangeType>

    abstract fun parseYaDiskToken(uri: Uri)
    abstract fun checkData(settings: SystemDataExchangeSettings)

    /**
     * Only Loading.InProcess, Loading.Finished, YaDiskAuth and SettingsCheck events change
     * anything in the screen state's handleEvent; every other event hits its no-op branch.
     */
    sealed class Event : VMEvent {
        sealed class Loading : Event() {
            object InProcess : Loading()

            /**
             * The screen state splits these settings into general, ftp and yaDisk input holders
             * and stores the path as it is.
             */
            data class Finished(
                val localExchangePath: String,
                val settings: SystemDataExchangeSettings
            ) : Loading()
        }

        sealed class Saving : Event() {
            object InProcess : Loading()

            object Finished : Loading()
        }

        sealed class Exit : Event() {
            object ShowExitBottomSheet : Exit()

            object CloseScreen : Exit()
        }

        sealed class YaDiskAuth : Event() {
            data class Success(
                val token: String
            ) : YaDiskAuth()

            data class Failed(
                val failure: Failure,
            ) : YaDiskAuth()
        }

        sealed class SettingsCheck : Event() {
            object InProcess : SettingsCheck()

            data class Finished(
                val result: SettingsCheckResult
            ) : SettingsCheck()

            data class Failed(
                val failure: Failure,
            ) : SettingsCheck()
        }
    }

    /**
     * Success is the only result case; it is forwarded unchanged inside the Finished notification.
     */
    sealed class SettingsCheckResult {
        object Success : SettingsCheckResult()
    }
}

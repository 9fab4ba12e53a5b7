/*
 * Defines the state contract for the settings import/export screen: the exchange type, a
 * usual-or-loading mode, merchant and path values, and whether scanner data is exported.
 * handleEvent takes a view-model event and a suspending callback through which Export or Import
 * progress and failures are reported.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import androidx.compose.runtime.Stable
import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

@Stable
abstract class SettingsImportExportScreenState : BaseScreenState() {

    abstract val appSettingsExchangeType: AppSettingsExchangeType

    // General settings
    abstract val screenState: SettingsImportExportScreenState.ScreenState
    abstract val merchantId: String?
    abstract val localPath: String?

    abstract val isNeedExportScannerData: Boolean

    /**
     * Export and Import only group names; their objects extend NotificationEvent directly, so an
     * exhaustive when over NotificationEvent lists all six cases.
     */
    sealed class NotificationEvent {
        sealed class Export {
            object Finished : NotificationEvent()
            object InProcess : NotificationEvent()
            data class Error(val failure: Failure) : NotificationEvent()
        }
        sealed class Import {
            object Finished : NotificationEvent()
            object InProcess : NotificationEvent()
            data class Error(val failure: Failure) : NotificationEvent()
        }
    }

    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1),
    }

    @Stable
    abstract suspend fun handleEvent(
        event: SettingsImportExportViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    )
}

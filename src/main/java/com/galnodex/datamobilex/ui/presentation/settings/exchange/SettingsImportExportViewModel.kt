/*
 * Declares the view-model contract for the settings import/export screen: operations to load,
 * import, export and persist settings, and the events it emits.
 * SettingsImportExportScreenStateImpl.handleEvent consumes these events to update screen state and
 * raise notifications.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class SettingsImportExportViewModel : BaseViewModel<SettingsImportExportViewModel.Event>() {

    abstract fun loadSettings()

    abstract fun importSettings(profileType: AppSettingsExchangeType)

    abstract fun exportSettings(profileType: AppSettingsExchangeType)

    abstract fun saveIsNeedExportScannerSettingsData(isNeedExportScannerData: Boolean)

    abstract fun saveExchangeType(type: AppSettingsExchangeType)

    sealed class Event : VMEvent {
        // The path is non-null here, but the screen state holds it as nullable; on receipt the
        // state copies both values.
        data class Settings(val localPath: String, val isNeedExportScannerData: Boolean) : Event()
        data class ExchangeTypeChanged(val exchangeType: AppSettingsExchangeType) : Event()
        // Groups progress events by direction, so the screen state can forward any of them to its
        // notification mapping with a single type check.
        sealed class ImportExport : Event() {
            sealed class Import : ImportExport() {
                object InProcess : Import()
                object Success : Import()
                data class Error(val failure: Failure) : Import()
            }

            sealed class Export : ImportExport() {
                object InProcess : Export()
                object Success : Export()
                data class Error(val failure: Failure) : Export()
            }
        }
    }
}

/*
 * Drives the settings import/export screen. Every action reports to the screen through sendEvent,
 * and file or cloud transfers run on the IO dispatcher inside a main-side coroutine. Import and
 * export each emit InProcess first, then Success or Error depending on which side of the Either
 * the use case returns. A successful import re-runs loadSettings, and so does a change to the
 * scanner-data flag, so the screen shows the current exchange path and flag. Both saving methods
 * read the general settings, change one field and write the whole entity back through
 * SettingsManager.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.license.cloud.ExportCloudSettingsUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ImportCloudSettingsUseCase
import com.galnodex.datamobilex.domain.interactors.sharedSettings.ExportSettingsToJsonUseCase
import com.galnodex.datamobilex.domain.interactors.sharedSettings.ImportSettingsFromJsonUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsImportExportViewModelImpl(
    private val importSettingsFromJsonUseCase: ImportSettingsFromJsonUseCase,
    private val exportSettingsToJsonUseCase: ExportSettingsToJsonUseCase,
    private val localStorageRepository: LocalStorageRepository,
    private val settingsManager: SettingsManager,
    private val importCloudSettingsUseCase: ImportCloudSettingsUseCase,
    private val exportCloudSettingsUseCase: ExportCloudSettingsUseCase,
) : SettingsImportExportViewModel() {

    /**
     * Read once at construction. loadSettings asks the repository again each time, but the file
     * paths below stay based on this value.
     */
    private var localPathFolder: String = localStorageRepository.exchangePath()

    /**
     * With an exchange path of "/x", exports go to "/x/out/others" and imports, in the next
     * function, come from "/x/in/others".
     */
    private fun getPathForExportFile(): String = "$localPathFolder/out/others"

    private fun getPathForImportFile(): String = "$localPathFolder/in/others"

    override fun loadSettings() {
        launchOnMain {
            sendEvent(
                Event.Settings(
                    localStorageRepository.exchangePath(),
                    settingsManager.general().isNeedExportScannerData
                )
            )
        }
    }

    override fun importSettings(profileType: AppSettingsExchangeType) {
        launchOnMain {
            sendEvent(Event.ImportExport.Import.InProcess)

            // The when covers both exchange types, so the block always yields a result. The file
            // variant passes the import folder; the cloud variant takes no path.
            val either = withContext(Dispatchers.IO) {
                when (profileType) {
                    AppSettingsExchangeType.BY_SETTINGS ->
                        importSettingsFromJsonUseCase.run(ImportSettingsFromJsonUseCase.Params(getPathForImportFile()))

                    AppSettingsExchangeType.CLOUD ->
                        importCloudSettingsUseCase.run(ImportCloudSettingsUseCase.Params())
                }
            }

            if (either is Either.Right) {
                sendEvent(Event.ImportExport.Import.Success)
                // Refreshes the path and flag, since the imported settings may have replaced them.
                loadSettings() // Load data for screen
            }
            if (either is Either.Left) {
                // The Left payload reaches the screen unchanged.
                sendEvent(Event.ImportExport.Import.Error(either.a))
            }
        }
    }

    override fun exportSettings(profileType: AppSettingsExchangeType) {
        launchOnMain {
            sendEvent(Event.ImportExport.Export.InProcess)

            val either = withContext(Dispatchers.IO) {
                when (profileType) {
                    AppSettingsExchangeType.BY_SETTINGS ->
                        exportSettingsToJsonUseCase.run(ExportSettingsToJsonUseCase.Params(getPathForExportFile()))

                    AppSettingsExchangeType.CLOUD ->
                        exportCloudSettingsUseCase.run(ExportCloudSettingsUseCase.Params())
                }
            }

            // Unlike import, a successful export sends no reload, leaving the shown settings as
            // they are.
            if (either is Either.Right) {
                sendEvent(Event.ImportExport.Export.Success)
            }
            if (either is Either.Left) {
                sendEvent(Event.ImportExport.Export.Error(either.a))
            }
        }
    }

    /**
     * Unlike the other actions, this runs directly on the calling thread rather than in
     * launchOnMain, then reloads to show the saved flag.
     */
    override fun saveIsNeedExportScannerSettingsData(isNeedExportScannerData: Boolean) {
        val settingsEntity = settingsManager.general()
        settingsEntity.isNeedExportScannerData = isNeedExportScannerData
        settingsManager.saveGeneral(settingsEntity)
        loadSettings()
    }

    override fun saveExchangeType(type: AppSettingsExchangeType) {
        launchOnMain {
            val settingsEntity = settingsManager.general()
            settingsEntity.appSettingsExchangeType = type
            settingsManager.saveGeneral(settingsEntity)
            // Sent only after saveGeneral returns, so the screen learns of the new type once it is
            // stored.
            sendEvent(Event.ExchangeTypeChanged(type))
        }
    }
}

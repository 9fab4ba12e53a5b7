/*
 * Runs the app's startup sequence as a single suspend use case and reports progress through a
 * listener at each stage. It may start the cloud license manager, backs up data after a version
 * upgrade, and configures remote exchange for an online profile. It then records the new version
 * code, opens the database, and seeds first-launch data. Next it prunes old logs, copies bundled
 * sound and print-template assets into local storage, refreshes device ID and barcode templates,
 * and runs a timestamp validation. Settings are read through `settingsManager` many times in
 * between, so the order of reads and saves matters.
 */
package com.galnodex.datamobilex.domain.interactors

import android.content.Context
import android.content.Intent
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.common.extensions.copyToFile
import com.galnodex.datamobilex.common.helpers.ConnectionServerStateService
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.cloud.CloudLicenseManager
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.data.db.database.AppDatabase
import com.galnodex.datamobilex.data.db.migration.SqliteMigrationProvider
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.settings.AppSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.ExchangeOnlineSettings
import com.galnodex.datamobilex.domain.interactors.app.SaveAppValidateInformationUseCase
import com.galnodex.datamobilex.domain.interactors.app.VerifyAppValidateInformationUseCase
import com.galnodex.datamobilex.ui.base.view.SoundManager
import java.io.File

class InitAppUseCase(
    private val context: Context,
    private val db: AppDatabase,
    private val settingsManager: SettingsManager,
    private val localStorageRepository: LocalStorageRepository,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val createDefaultExchangeProfilesUseCase: CreateDefaultExchangeProfilesUseCase,
    private val removeOutdatedServiceLogsUseCase: RemoveOutdatedServiceLogsUseCase,
    private val migrateFromXmlBarcodeTemplateToDbUseCase: MigrateFromXmlBarcodeTemplateToDbUseCase,
    private val enableDemoDataLicenseUseCase: EnableDemoDataLicenseUseCase,
    private val deviceIdProvider: DeviceIdProvider,
    private val backupDataUseCase: BackupDataUseCase,
    private val soundManager: SoundManager,
    private val appBuildInfo: AppBuildInfo,
    private val licenseProvider: LicenseProvider,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val profileManager: ExchangeProfileManager,
    private val cloudLicenseManager: CloudLicenseManager,
    private val saveAppValidateInformationUseCase: SaveAppValidateInformationUseCase,
    private val verifyAppValidateInformationUseCase: VerifyAppValidateInformationUseCase
) : UseCase<None, InitAppUseCase.Params>() {

    /**
     * Receives stage changes in the order run reports them; SYSTEM_BACKUP is only sent when an
     * upgrade backup happens.
     */
    interface InitAppUseCaseListener {
        fun onInitAppStateChanged(state: State)

        enum class State {
            SYSTEM_BACKUP,
            LOAD_DB,
            VERIFY_LOCAL_REPOSITORY,
            COMMON,
            LOAD_SUCCESS
        }
    }

    /**
     * Carries only the listener that run notifies at each stage.
     */
    class Params(val stateListener: InitAppUseCaseListener)

    /**
     * Calls `settingsManager.app()` anew on every access instead of holding one instance.
     */
    private val appSettings: AppSettingsEntity
        get() = settingsManager.app()

    override suspend fun run(params: Params): Either<Failure, None> {
        if (licenseProvider.isNeedCheckCloud()) {
            initCloud()
        }

        // Backs up only on an upgrade and never on first launch. For example, a stored code of 40
        // and a build code of 41 triggers a backup, but the next launch compares 41 < 41 and skips
        // it. This check must run before the version code is overwritten below.
        if ((appSettings.lastAppVersionCode < appBuildInfo.appVersionCode)
            && !settingsManager.app().isFirstLaunch
        ) {

            params.stateListener.onInitAppStateChanged(InitAppUseCaseListener.State.SYSTEM_BACKUP)
            backupDataUseCase.run(None)
            appSettings.isNeedShowChangeLog = true
        }

        val profile = profileManager.getCurrentProfile()
        // If the current profile is null, the safe call makes the type comparison false, so
        // `profile.settings` is never reached.
        if (licenseProvider.isAllowOnline()
            && profile?.profileType == ExchangeProfileType.ONLINE
            && profile.settings.online.endpoint.isNotBlank()
        ) {
            // Builds its settings from the exchange accounting online settings, not from the
            // profile checked above.
            this.setupRemoteExchange()
        }

        // Saved before the database opens, so a later failure does not cause the upgrade backup to
        // repeat on the next launch.
        appSettings.lastAppVersionCode = appBuildInfo.appVersionCode
        settingsManager.saveApp(appSettings)

        params.stateListener.onInitAppStateChanged(InitAppUseCaseListener.State.LOAD_DB)
        // Migrations are registered before `open` and only when no connection exists yet, so an
        // already open database is reused.
        if (!db.hasActiveConnection()) {
            db.setMigrations(SqliteMigrationProvider.datamobileMigrations)
            db.open()
        }

        // Runs after the database is opened, because default profiles and the demo license are
        // created here.
        if (settingsManager.app().isFirstLaunch) {
            createDefaultExchangeProfilesUseCase.run()
            enableDemoDataLicenseUseCase.run()
        }

        // Retention period comes from the general settings `loggerKeepDataInDays` value.
        removeOutdatedServiceLogsUseCase.run(
            RemoveOutdatedServiceLogsParams(
                settingsManager.general().loggerKeepDataInDays
            )
        )

        // Directories are verified before the asset copies, which write into the sounds and
        // template paths.
        params.stateListener.onInitAppStateChanged(InitAppUseCaseListener.State.VERIFY_LOCAL_REPOSITORY)
        checkAppDirs()
        checkSoundFolders()
        checkTemplates()

        params.stateListener.onInitAppStateChanged(InitAppUseCaseListener.State.COMMON)
        // Sounds are refreshed after `checkSoundFolders` has put the bundled files in place.
        checkSounds()
        initDeviceId()
        checkOldBarcodeTemplatesFile()
        refreshBarcodeTemplates()
        checkConnectionStateService()

        // Reported before `checkTimestamps`, so the listener sees success before validation has
        // run.
        params.stateListener.onInitAppStateChanged(InitAppUseCaseListener.State.LOAD_SUCCESS)

        checkTimestamps()
        return None.toRight()
    }

    private fun checkAppDirs() {
        // The Frontol upload flag decides whether `verifyAppDirs` may create files.
        val canCreateFiles = settingsManager.docs().canUploadToFrontol
        localStorageRepository.verifyAppDirs(canCreateFiles)
    }


    // Saves the validate information whenever the verification itself succeeds
    private suspend fun checkTimestamps() {

        val verResponse = verifyAppValidateInformationUseCase.run()

        when (verResponse) {
            is Either.Left -> {
                verResponse
            }

            is Either.Right -> {
                saveAppValidateInformationUseCase.run()
            }
        }
    }

    private fun initCloud() {
        cloudLicenseManager.start()
    }

    private fun initDeviceId() {
        // Overwritten and saved on every launch, not only when the value is missing.
        appSettings.deviceId = deviceIdProvider.getDeviceId()
        settingsManager.saveApp(appSettings)
    }

    private fun refreshBarcodeTemplates() {
        barcodeTemplatesManager.refreshBarcodeTemplates()
    }

    private fun checkSounds() {
        soundManager.updateActiveSounds()
    }

    private fun checkSoundFolders() {
        try {
            val assets = context.assets
            // A null listing ends the method without copying anything.
            val fileNames = assets.list("Sounds") ?: return
            for (i in fileNames.indices) {
                val file = File(localStorageRepository.soundsPath() + "/" + fileNames[i])
                // Only missing files are copied, so existing files in the sounds folder are left
                // unchanged.
                if (!file.exists()) {
                    val ins = assets.open("Sounds/" + fileNames[i])
                    ins.copyToFile(file)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun checkTemplates() {
        try {
            val assets = context.assets
            // Same copy-if-missing rule as the sound assets, applied to the PrnMask assets and
            // template path.
            val fileNames = assets.list("PrnMask") ?: return
            for (i in fileNames.indices) {
                val file = File(localStorageRepository.prnMaskPath() + "/" + fileNames[i])
                if (!file.exists()) {
                    val ins = assets.open("PrnMask/" + fileNames[i])
                    ins.copyToFile(file)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private suspend fun checkOldBarcodeTemplatesFile() {
        try {
            val file = File(localStorageRepository.filesPath() + "/TemplateXMLFile.xml")
            // The file's absence marks the migration as done; deleting it afterwards keeps the
            // migration from running again.
            if (!file.exists()) return
            // If the migration throws, the outer catch skips the delete, so the file stays and is
            // tried again on the next launch.
            migrateFromOldBarcodeTemplates(file)
            try {
                file.delete()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private suspend fun migrateFromOldBarcodeTemplates(xmlFile: File) {
        migrateFromXmlBarcodeTemplateToDbUseCase.run(
            MigrationFromXmlBarcodeTemplateToDbParams(xmlFile)
        )
    }

    private fun checkConnectionStateService() {
        // Starts the service only when the indicator setting is on and the service is not already
        // running, which avoids a second start.
        val serviceIsRunning = ConnectionServerStateService.isRunning()
        if (settingsManager.general().isShowIndicatorServerState && !serviceIsRunning) {
            context.startService(
                Intent(
                    context,
                    ConnectionServerStateService::class.java
                )
            )
        }
    }

    private fun setupRemoteExchange() {
        val settings = RemoteServiceSettings.buildWith(
            settingsManager,
            settingsManager.exchange().accounting.online
        )
        remoteExchangeProvider.setupSettings(settings)
    }

}

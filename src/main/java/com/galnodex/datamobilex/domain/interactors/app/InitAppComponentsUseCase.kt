/*
 * Runs the app's start-up sequence as one use case. run calls a fixed series of private steps: it
 * migrates old settings, detects an app update and backs up data, opens the database for the
 * active profile, fills default reference data and user roles, checks folders, sounds, templates
 * and hotkeys, starts the new-data services and finally records validation information. Progress
 * goes to the listener in Params as states, from LOAD_DB through VERIFY_LOCAL_REPOSITORY and
 * COMMON to LOAD_SUCCESS. Several steps read the stored last version code and first-launch flag
 * from settingsManager, so the order inside run matters. run returns a Left only from default data
 * filling; otherwise it returns None.
 */
package com.galnodex.datamobilex.domain.interactors.app

import android.content.Context
import android.content.Intent
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.extensions.copyToFile
import com.galnodex.datamobilex.common.helpers.checkNewData.CheckNewBooksService
import com.galnodex.datamobilex.common.helpers.checkNewData.CheckNewDocsService
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.ifEitherOrTrue
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.data.db.migration.Migrations
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.AfterDbMigrateOperationsUseCase
import com.galnodex.datamobilex.domain.interactors.BackupDataUseCase
import com.galnodex.datamobilex.domain.interactors.CheckArtBarcodeTemplatesUseCase
import com.galnodex.datamobilex.domain.interactors.CheckDefaultDashboardBlocksUseCase
import com.galnodex.datamobilex.domain.interactors.RemoveOutdatedServiceLogsParams
import com.galnodex.datamobilex.domain.interactors.RemoveOutdatedServiceLogsUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.AutoDeleteArtImagesUseCase
import com.galnodex.datamobilex.domain.interactors.crpt.MigrateCheckKiMarkingSettingsUseCase
import com.galnodex.datamobilex.domain.interactors.data.FillDefaultDataForNewProfileUseCase
import com.galnodex.datamobilex.domain.interactors.data.FillDefaultDataUseCase
import com.galnodex.datamobilex.domain.interactors.data.FillDefaultUserRolesIfNeedUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.CheckPrintTemplatesUseCase
import com.galnodex.datamobilex.domain.interactors.role.SetDefaultUserRolesForExistUsersUseCase
import com.galnodex.datamobilex.domain.interactors.settings.docview.exchange.profiles.DeleteExchangeProfilesPreferencesUseCase
import com.galnodex.datamobilex.domain.interactors.settings.docview.exchange.profiles.IsNeedMigrateFromExchangeProfilesToSettingsUseCase
import com.galnodex.datamobilex.domain.interactors.settings.docview.exchange.profiles.MigrateFromExchangeProfilesToSettingsUseCase
import com.galnodex.datamobilex.domain.interactors.settings.hotkeys.IsNeedMigrateHotkeysUseCase
import com.galnodex.datamobilex.domain.interactors.settings.hotkeys.MigrateHotkeysUseCase
import com.galnodex.datamobilex.domain.interactors.sharedSettings.IsNeedMigratePushNotificationSettings
import com.galnodex.datamobilex.domain.interactors.sharedSettings.MigratePushNotificationSettings
import com.galnodex.datamobilex.ui.base.view.SoundManager
import java.io.File

/**
 * Сценарий начальной инициализации сервисов приложения при запуске.
 */
class InitAppComponentsUseCase(
    private val context: Context,
    private val databaseSource: AppDatabaseSource,
    private val settingsManager: SettingsManager,
    private val localStorageRepository: LocalStorageRepository,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val removeOutdatedServiceLogsUseCase: RemoveOutdatedServiceLogsUseCase,
    private val deviceIdProvider: DeviceIdProvider,
    private val backupDataUseCase: BackupDataUseCase,
    private val soundManager: SoundManager,
    private val appBuildInfo: AppBuildInfo,
    private val licenseProvider: LicenseProvider,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val saveAppValidateInformationUseCase: SaveAppValidateInformationUseCase,
    private val verifyAppValidateInformationUseCase: VerifyAppValidateInformationUseCase,
    private val fillDefaultDataUseCase: FillDefaultDataUseCase,
    private val fillDefaultUserRolesIfNeedUseCase: FillDefaultUserRolesIfNeedUseCase,
    private val setDefaultUserRolesForExistUsersUseCase: SetDefaultUserRolesForExistUsersUseCase,
    private val isNeedMigrateFromExchangeProfilesToSettingsUseCase: IsNeedMigrateFromExchangeProfilesToSettingsUseCase,
    private val migrateFromExchangeProfilesToSettingsUseCase: MigrateFromExchangeProfilesToSettingsUseCase,
    private val isNeedMigratePushNotificationSettings: IsNeedMigratePushNotificationSettings,
    private val migratePushNotificationSettings: MigratePushNotificationSettings,
    private val deleteExchangeProfilesPreferencesUseCase: DeleteExchangeProfilesPreferencesUseCase,
    private val afterDbMigrateOperationsUseCase: AfterDbMigrateOperationsUseCase,
    private val appProfileManager: AppProfilesManager,
    private val checkDefaultDashboardBlocksUseCase: CheckDefaultDashboardBlocksUseCase,
    private val checkArtBarcodeTemplatesUseCase: CheckArtBarcodeTemplatesUseCase,
    private val hotkeyManager: HotkeyManager,
    private val isNeedMigrateHotkeysUseCase: IsNeedMigrateHotkeysUseCase,
    private val migrateHotkeysUseCase: MigrateHotkeysUseCase,
    private val fillDefaultDataForNewProfileUseCase: FillDefaultDataForNewProfileUseCase,
    private val checkPrintTemplatesUseCase: CheckPrintTemplatesUseCase,
    private val autoDeleteArtImagesUseCase: AutoDeleteArtImagesUseCase,
    private val migrateCheckKiMarkingSettingsUseCase: MigrateCheckKiMarkingSettingsUseCase,
) : UseCase<UseCase.None, InitAppComponentsUseCase.Params>() {

    // Признак необходимости перенести настройки проверки км после обновления приложения
    private var isNeedMigrateCheckKiMarkingSettings = false

    // The KI-marking flag is computed first because checkAppUpdateIfNeed later overwrites the
    // stored last version code with the current build's code. Read after that, both the threshold
    // test and isAppUpdated would see the new code. For example, a stored code below the threshold
    // and below the build's code, on a launch that is not the first, sets the flag. The migration
    // itself waits until after initDatabase.
    override suspend fun run(params: Params): Either<Failure, None> {
        // Определяем, нужен ли перенос настроек проверки км
        isNeedMigrateCheckKiMarkingSettings =
            settingsManager.app().lastAppVersionCode < 3006007 && isAppUpdated()

        // Выполняем начальный перенос из таблицы профилей обмена в настройки
        checkMigrationFromExchangeProfiles()

        // Выполняем начальный перенос настроек "push-уведомлений" из shared преференсов
        checkMigrationPushNotificationSettings()

        // Проверяем версию приложения и запускаем необходимые операции при обновлении до новой версии
        checkAppUpdateIfNeed(params.listener)

        // Настраиваем онлайн-обмен, если необходимо
        setupRemoteExchangeIfNeed()

        // Опрашиваем БД для инициализации миграций
        params.listener.onInitAppStateChanged(InitAppListener.State.LOAD_DB)
        // Opens the database before the KI-marking migration, default data filling, profile
        // initialization and dashboard check, all of which come later in run.
        initDatabase()

        // Выполняем перенос настроек км
        migrateCheckKiMarkingSettingsIfNeed()

        // Заполняем дефолтными данными
        val defaultDataResult = fillDefaultData()
        // A failure here returns the Failure at once. The listener never gets LOAD_SUCCESS, and
        // sounds, hotkeys, services and the validation check are skipped.
        if (defaultDataResult is Either.Left) return defaultDataResult.a.toLeft()

        // Заполняем данными активный профиль, если он ещё не инициализирован
        initUserProfileIfNeed()

        // При необходимости удаляем устаревшие сервисные логи
        removeOutdatedLogs()

        // Проверяем наличие блоков на главной странице
        params.listener.onInitAppStateChanged(InitAppListener.State.VERIFY_LOCAL_REPOSITORY)
        // These four checks run under the VERIFY_LOCAL_REPOSITORY state reported just above:
        // dashboard blocks, app directories, sound assets and print templates, in that order.
        checkDashboard()
        checkAppDirs()
        checkSoundFolders()
        checkTemplates()

        params.listener.onInitAppStateChanged(InitAppListener.State.COMMON)
        // Runs after checkSoundFolders in the sequence, so any missing sound assets have already
        // been copied by this point.
        checkSounds()
        initDeviceId()
        refreshBarcodeTemplates()

        // Горячие клавиши
        checkMigrateHotkeys()
        // Hotkeys are read only after checkMigrateHotkeys has finished in run.
        loadHotkeys()

        // Сервисы проверки новых данных
        startCheckNewDataServicesIfNeed()

        // Автоудаление фото арта
        autoDeleteArtImages()

        // На этом инициализация завершена, отображаем успешный результат
        params.listener.onInitAppStateChanged(InitAppListener.State.LOAD_SUCCESS)

        // Проверяем и сохраняем информацию о валидности приложения
        checkTimestamps()

        // Принудительно включаем логирование, если это задано сборкой
        enableLoggerIfNeed()

        // Reached only if fillDefaultData succeeded. The steps after it report nothing through
        // run's result.
        return UseCase.None.toRight()
    }

    /** Включение логгера, если это задано сборкой */
    private fun enableLoggerIfNeed() {
        // This only turns logging on. When the build flag is false, the stored general settings
        // are left as they are.
        if (appBuildInfo.isLoggerEnabled) {
            settingsManager.general().also {
                it.isLoggerEnabled = true
                it.isWriteNetworkLog = true
                // Both logger flags are set on the same general-settings object before a single
                // save.
                settingsManager.saveGeneral(it)
            }
        }
    }

    /** Заполнение данными справочников */
    private suspend fun fillDefaultData(): Either<Failure, None> {
        // When the first-launch flag is set, the block runs fillDefaultDataUseCase and maps its
        // success to Right(true) and its failure to a Left carrying the same Failure.
        val defaultDataResult: Either<Failure, Boolean> = ifEitherOrTrue(settingsManager.app().isFirstLaunch) {
            when (val result = fillDefaultDataUseCase.run()) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> Either.Right(true)
            }
        }
        // A Left from the first stage is passed on unchanged, so default user roles are filled
        // only after that stage returned Right.
        val userRolesResult: Either<Failure, None> = when (defaultDataResult) {
            is Either.Left -> Either.Left(defaultDataResult.a)
            is Either.Right -> fillDefaultUserRolesIfNeedUseCase.run()
        }
        // The same chaining applies here: roles for existing users are set only when filling
        // default roles succeeded. The last stage's result becomes the method's result.
        return when (userRolesResult) {
            is Either.Left -> Either.Left(userRolesResult.a)
            is Either.Right -> setDefaultUserRolesForExistUsersUseCase.run()
        }
    }

    // The isVerifyFrontol argument follows the document setting canUploadToFrontol, read fresh on
    // each call.
    private fun checkAppDirs() = localStorageRepository.verifyAppDirs(
        isVerifyFrontol = settingsManager.docs().canUploadToFrontol
    )

    private suspend fun checkTimestamps() {
        // Validation information is saved only when verification returns Right. A Left leaves the
        // save use case uncalled.
        if (verifyAppValidateInformationUseCase.run() is Either.Right) {
            saveAppValidateInformationUseCase.run()
        }
    }

    private fun initDeviceId() {
        settingsManager.app().let {
            // The device id is fetched and saved on every launch, replacing whatever value the app
            // settings held.
            it.deviceId = deviceIdProvider.getDeviceId()
            settingsManager.saveApp(it)
        }
    }

    private suspend fun refreshBarcodeTemplates() {
        // The art barcode template check runs before the manager refreshes its templates. Its
        // result is not inspected.
        checkArtBarcodeTemplatesUseCase.run(None)
        barcodeTemplatesManager.refreshBarcodeTemplates()
    }

    private fun loadHotkeys() {
        hotkeyManager.read()
    }

    private fun checkSounds() {
        soundManager.updateActiveSounds()
    }

    private fun checkSoundFolders() {
        try {
            // Each file in the Sounds asset folder is copied to the sounds path only when no file
            // of that name exists there, so existing files are never overwritten.
            context.assets.let { assetManager ->
                assetManager.list("Sounds")?.forEach { soundName ->
                    val file = File(localStorageRepository.soundsPath() + "/$soundName")
                    if (!file.exists()) assetManager.open("Sounds/$soundName").copyToFile(file)
                }
            }
        } catch (e: Exception) {
            // Any exception from list, open or copy is printed and ends the loop. Sounds after the
            // failing one stay uncopied until a later launch reaches them.
            e.printStackTrace()
        }
    }

    private suspend fun checkTemplates() {
        checkPrintTemplatesUseCase.run(CheckPrintTemplatesUseCase.Params)
    }

    private fun setupRemoteExchangeIfNeed() {
        // All three conditions must hold: the license allows online, the accounting exchange type
        // is ONLINE, and the online endpoint is not blank. A blank or whitespace-only endpoint
        // leaves the remote provider unconfigured.
        if (licenseProvider.isAllowOnline()
            && settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
            && settingsManager.exchange().accounting.online.endpoint.isNotBlank()) {
            // The service settings are built from the online accounting section together with the
            // settings manager itself.
            remoteExchangeProvider.setupSettings(
                RemoteServiceSettings.buildWith(
                    settingsManager = settingsManager,
                    settings = settingsManager.exchange().accounting.online
                )
            )
        }
    }

    private fun getMigrationCallback(): Migrations.MigrateCallback {
        // The returned object forwards each from/to migration pair to
        // afterDbMigrateOperationsUseCase. initDatabase hands it to databaseSource.open, and
        // calling onMigrated is left to that source.
        return object : Migrations.MigrateCallback {
            override suspend fun onMigrated(from: Int, to: Int) {
                afterDbMigrateOperationsUseCase.run(
                    AfterDbMigrateOperationsUseCase.Params(
                        from,
                        to
                    )
                )
            }
        }
    }

    // A Left from the check skips both the migration and the deletion. On Right(true), the
    // migration runs, and the deletion runs only if it succeeds; its result is returned.
    private suspend fun checkMigrationFromExchangeProfiles(): Either<Failure, None> {
        val isNeedMigrate = isNeedMigrateFromExchangeProfilesToSettingsUseCase.run()
        return when (isNeedMigrate) {
            is Either.Left -> Either.Left(isNeedMigrate.a)
            is Either.Right -> {
                // Right(false) means there is nothing to migrate, so None is returned without
                // calling the migration or deletion use cases.
                if (!isNeedMigrate.b) return UseCase.None.toRight()
                when (val migrateResult = migrateFromExchangeProfilesToSettingsUseCase.run()) {
                    is Either.Left -> Either.Left(migrateResult.a)
                    is Either.Right -> deleteExchangeProfilesPreferencesUseCase.run()
                }
            }
        }
    }

    private suspend fun checkMigrationPushNotificationSettings(): Either<Failure, None> {
        val isNeedMigrate = isNeedMigratePushNotificationSettings.run()
        // This follows the same pattern as the exchange-profile check but has no cleanup step. A
        // Left is passed on, Right(true) returns the migration's result, and Right(false) returns
        // None.
        return when (isNeedMigrate) {
            is Either.Left -> Either.Left(isNeedMigrate.a)
            is Either.Right ->
                if (isNeedMigrate.b) migratePushNotificationSettings.run() else UseCase.None.toRight()
        }
    }

    private suspend fun checkDashboard() {
        checkDefaultDashboardBlocksUseCase.run()
    }

    private suspend fun checkMigrateHotkeys(): Either<Failure, None> {
        val isNeedMigrate = isNeedMigrateHotkeysUseCase.run(None)
        // A Left is passed on, Right(true) returns the migration's result, and Right(false)
        // returns None. In every case run goes on to loadHotkeys.
        return when (isNeedMigrate) {
            is Either.Left -> Either.Left(isNeedMigrate.a)
            is Either.Right ->
                if (isNeedMigrate.b) migrateHotkeysUseCase.run(None) else UseCase.None.toRight()
        }
    }

    private fun startCheckNewDataServicesIfNeed() {
        val pushSettings = settingsManager.general().pushNotificationsSettings
        // Each service is started only when its push setting is enabled and it is not already
        // running, so repeated launches send no extra start request.
        if (pushSettings.isNewDocsEnabled && !CheckNewDocsService.isRunning(context)) {
            context.startService(Intent(context, CheckNewDocsService::class.java))
        }

        if (pushSettings.isNewBooksEnabled && !CheckNewBooksService.isRunning(context)) {
            context.startService(Intent(context, CheckNewBooksService::class.java))
        }
    }

    private suspend fun autoDeleteArtImages() {
        // Art images are auto-deleted only when the general setting isNeedAutoDeleteArtImages is
        // on.
        if (settingsManager.general().isNeedAutoDeleteArtImages) {
            autoDeleteArtImagesUseCase.run(AutoDeleteArtImagesUseCase.Params)
        }
    }

    // The app counts as updated when the stored last version code is lower than this build's code
    // and this is not a first launch. For example, stored 10 and build 12 on a later launch gives
    // true, while a first launch gives false for any codes. The result depends on when this is
    // called, because checkAppUpdateIfNeed saves the new code.
    private fun isAppUpdated() =
        settingsManager.app().lastAppVersionCode < appBuildInfo.appVersionCode
                && !settingsManager.app().isFirstLaunch

    private fun initDatabase() {
        // The database is opened for the profile that is active at this moment, with the callback
        // that runs the after-migration operations.
        databaseSource.open(
            profile = appProfileManager.getActiveProfile(),
            migrateCallback = getMigrationCallback()
        )
    }

    private suspend fun initUserProfileIfNeed() {
        // The block runs only when isInitialized equals false.
        if (appProfileManager.getActiveProfile().isInitialized == false) {
            val result = fillDefaultDataForNewProfileUseCase
                .run(FillDefaultDataForNewProfileUseCase.Params())
            // The profile is marked initialized only when filling its default data succeeded.
            // After a failure, the flag stays false and the fill is tried again on the next run.
            if (result is Either.Right) {
                appProfileManager.initialize(appProfileManager.getActiveProfile())
            }
        }
    }

    private suspend fun removeOutdatedLogs() {
        // The number of days to keep logs comes from the general settings on every call.
        removeOutdatedServiceLogsUseCase.run(
            RemoveOutdatedServiceLogsParams(settingsManager.general().loggerKeepDataInDays)
        )
    }

    private suspend fun checkAppUpdateIfNeed(listener: InitAppListener) {
        // The settings object s is read before onAppUpdate runs and saved at the end, so the
        // changelog flag and the new version code are stored together.
        settingsManager.app().also { s ->
            if (isAppUpdated()) {
                onAppUpdate(listener)
                s.isNeedShowChangeLog = true
            }
            // The current build's code is stored on every launch, whether or not the app was
            // updated. For example, stored 10 and build 12 gives a backup and a changelog now; on
            // the next launch 12 < 12 is false, so neither repeats.
            s.lastAppVersionCode = appBuildInfo.appVersionCode
            settingsManager.saveApp(s)
        }
    }

    private suspend fun onAppUpdate(listener: InitAppListener) {
        // The listener sees SYSTEM_BACKUP before LOAD_DB, because this runs from
        // checkAppUpdateIfNeed earlier in run.
        listener.onInitAppStateChanged(InitAppListener.State.SYSTEM_BACKUP)
        backupDataUseCase.run(None)
    }

    private suspend fun migrateCheckKiMarkingSettingsIfNeed() {
        // The flag was set at the start of run, before the stored version code was overwritten.
        if (isNeedMigrateCheckKiMarkingSettings) {
            migrateCheckKiMarkingSettingsUseCase.run()
        }
    }

    /** Тип параметров сценария инициализации. */
    class Params(val listener: InitAppListener)
}

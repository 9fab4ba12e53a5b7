/*
 * Constructs InitAppComponentsUseCase for Koin as a Function2 definition that receives the
 * resolving scope and the call parameters. Every collaborator, from settings and storage through
 * the migration, license, sound and hotkey helpers, is fetched with scope.get(), so each type must
 * already be registered in the container.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.app.InitAppComponentsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InitAppComponentsUseCaseFactory :
    Function2<Scope, ParametersHolder, InitAppComponentsUseCase> {
    /**
     * Each scope.get() infers the requested type from the constructor parameter it is passed to.
     * The named arguments are evaluated in the order written here. The first type with no
     * definition makes Koin throw, and no instance is built. Adding a constructor parameter means
     * adding a line here and registering its type with Koin.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) =
        InitAppComponentsUseCase(
            context = scope.get(),
            settingsManager = scope.get(),
            localStorageRepository = scope.get(),
            barcodeTemplatesManager = scope.get(),
            removeOutdatedServiceLogsUseCase = scope.get(),
            deviceIdProvider = scope.get(),
            backupDataUseCase = scope.get(),
            appBuildInfo = scope.get(),
            soundManager = scope.get(),
            hotkeyManager = scope.get(),
            licenseProvider = scope.get(),
            remoteExchangeProvider = scope.get(),
            saveAppValidateInformationUseCase = scope.get(),
            verifyAppValidateInformationUseCase = scope.get(),
            fillDefaultDataUseCase = scope.get(),
            isNeedMigrateFromExchangeProfilesToSettingsUseCase = scope.get(),
            migrateFromExchangeProfilesToSettingsUseCase = scope.get(),
            migratePushNotificationSettings = scope.get(),
            isNeedMigratePushNotificationSettings = scope.get(),
            deleteExchangeProfilesPreferencesUseCase = scope.get(),
            fillDefaultUserRolesIfNeedUseCase = scope.get(),
            setDefaultUserRolesForExistUsersUseCase = scope.get(),
            afterDbMigrateOperationsUseCase = scope.get(),
            appProfileManager = scope.get(),
            databaseSource = scope.get(),
            checkDefaultDashboardBlocksUseCase = scope.get(),
            checkArtBarcodeTemplatesUseCase = scope.get(),
            isNeedMigrateHotkeysUseCase = scope.get(),
            migrateHotkeysUseCase = scope.get(),
            fillDefaultDataForNewProfileUseCase = scope.get(),
            checkPrintTemplatesUseCase = scope.get(),
            autoDeleteArtImagesUseCase = scope.get(),
            migrateCheckKiMarkingSettingsUseCase = scope.get(),
        )
}

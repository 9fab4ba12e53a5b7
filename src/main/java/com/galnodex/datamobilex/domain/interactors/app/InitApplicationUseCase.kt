/*
 * Runs the startup sequence as a chain of Either steps: post-update handling, deletion of the
 * cloud license file on denied rooted devices, license initialization, then component
 * initialization with the caller's listener. Each step runs only if the previous one returned
 * Right, and the first Left is passed through unchanged. Of the first three steps, only license
 * initialization can return a Left.
 */
package com.galnodex.datamobilex.domain.interactors.app

import com.galnodex.datamobilex.common.extensions.deleteIfExist
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.licensing.DeviceProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.license.CheckLifetimeLicenceFileAndMigrateToOfflineUseCase
import com.galnodex.datamobilex.domain.interactors.license.InitLicenseUseCase

class InitApplicationUseCase(
    private val initAppComponentsUseCase: InitAppComponentsUseCase,
    private val initLicenseUseCase: InitLicenseUseCase,
    private val settingsManager: SettingsManager,
    private val deviceProvider: DeviceProvider,
    private val localStorageRepository: LocalStorageRepository,
    private val checkOldLicenceFileByOfflineAndMigrateUseCase: CheckLifetimeLicenceFileAndMigrateToOfflineUseCase,
    private val appBuildInfo: AppBuildInfo
) : UseCase<None, InitApplicationUseCase.Params>() {

    data class Params(val listener: InitAppListener)

    override suspend fun run(params: Params): Either<Failure, None> = checkAppUpdate()
        .flatMap { deleteCloudLicenseFileByRootIfNeed() }
        .flatMap { initLicense() }
        .flatMap { initAppComponents(params) }

    private suspend fun initAppComponents(params: Params) = initAppComponentsUseCase.run(
        InitAppComponentsUseCase.Params(listener = params.listener)
    )

    private suspend fun initLicense(): Either<Failure, None> {
        // Only a root-based denial stops initialization; other license failures are ignored
        return when (val result = initLicenseUseCase.run(InitLicenseUseCase.Params(isNeedValidateInfo = true))) {
            is Either.Left -> when (val failure = result.a) {
                is Failure.License.Cloud.AccessDenied.ByRoot -> failure.toLeft()
                else -> None.toRight()
            }
            is Either.Right -> None.toRight()
        }
    }

    /**
     * Update handling runs only for its side effects and cannot stop the chain, since both
     * branches return Right.
     */
    private suspend fun checkAppUpdate(): Either<Failure, None> = if (isAppUpdated()) {
        handleAppUpdate()
        None.toRight()
    } else {
        None.toRight()
    }

    private suspend fun handleAppUpdate() {
        val oldApplicationVersionCodeWithoutPatches = 3005014
        // Migration is considered only when the stored version code is below this threshold. For
        // example, a stored 3005013 qualifies, while a stored 3005014 or higher skips it.
        if (settingsManager.app().lastAppVersionCode < oldApplicationVersionCodeWithoutPatches) {
            migrateOldFileLicenseToCloudIfNeed()
        }
    }

    private suspend fun migrateOldFileLicenseToCloudIfNeed() {
        val licenseEntity = settingsManager.license()
        // The saved flag limits the migration to at most one run. The flag is set after the
        // migration call whatever that call returns, so a failed migration is not retried.
        if (!licenseEntity.isOldLifetimeFileWasCheckedByOfflineMode && localStorageRepository.isLifetimeLicenseFileExists()) {
            checkOldLicenceFileByOfflineAndMigrateUseCase.run(CheckLifetimeLicenceFileAndMigrateToOfflineUseCase.Params)
            licenseEntity.isOldLifetimeFileWasCheckedByOfflineMode = true
            settingsManager.saveLicense(licenseEntity)
        }
    }

    private fun isAppUpdated() =
        settingsManager.app().lastAppVersionCode < appBuildInfo.appVersionCode && settingsManager.app().isFirstLaunch.not()

    private fun deleteCloudLicenseFileByRootIfNeed(): Either<Failure, None> {
        // The file is deleted under the same condition the access check uses to deny the app, yet
        // this step still returns Right.
        if (settingsManager.cloudConfig().isAppRootDenied && deviceProvider.hasRoot()) {
            localStorageRepository.cloudLicenseFile().deleteIfExist()
        }
        return None.toRight()
    }

}

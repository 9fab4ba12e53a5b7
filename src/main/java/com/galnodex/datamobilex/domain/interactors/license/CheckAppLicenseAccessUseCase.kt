/*
 * Decides whether the app may be used and returns Either, where Right(true) means access and Left
 * carries the first Failure met. App information is verified first, but only in License work mode
 * with an offline cloud license. After that, Demo mode passes outright, lifetime licenses go
 * straight to CheckLicenseStateUseCase, and other licenses go through cloud initialization, which
 * a timestamp check can optionally gate. Each step reads the license from licenseProvider again,
 * so the state check sees whatever the provider returns after initialization.
 */
package com.galnodex.datamobilex.domain.interactors.license

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.app.VerifyAppValidateInformationUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.IsCanCheckCloudLicenseByLastTimestampUseCase

/**
 * Сценарий проверки доступа по лицензионным данным
 *
 * @property settingsManager Объект для управления настройками конфигурации
 * @property licenseProvider Поставщик объекта лицензии
 * @property initCloudLicenseUseCase Сценарий инициализации Cloud лицензии
 * @property verifyAppValidateInformationUseCase Сценарий проверки данных о приложении
 * @property checkLicenseStateUseCase Сценарий проверки состояния лицензии
 * @property isCanCheckCloudLicenseByLastTimestampUseCase Сценарий получения признака необходимости проверки данных лицензии
 * Cloud Offline по последнему значению таймстрамп
 */
class CheckAppLicenseAccessUseCase(
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val initCloudLicenseUseCase: InitCloudLicenseUseCase,
    private val verifyAppValidateInformationUseCase: VerifyAppValidateInformationUseCase,
    private val checkLicenseStateUseCase: CheckLicenseStateUseCase,
    private val isCanCheckCloudLicenseByLastTimestampUseCase: IsCanCheckCloudLicenseByLastTimestampUseCase,
) : UseCase<Boolean, CheckAppLicenseAccessUseCase.Params>() {

    /**
     * The app check must pass before any license branch runs; if it fails, its Left is rewrapped
     * and returned, and the license checks are not evaluated at all.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> =
        when (val appResult = checkByApp()) {
            is Either.Left -> Either.Left(appResult.a)
            is Either.Right -> checkByLicense(params)
        }

    /**
     * Default Params leave the timestamp gate off, so through this overload a cloud license always
     * goes through initialization.
     */
    suspend fun run() = run(Params())

    private suspend fun checkByApp(): Either<Failure, Boolean> {
        val license = licenseProvider.license()
        // Every other combination, such as Demo mode or a License-mode license that is not offline
        // cloud, skips app verification and counts as passed.
        return if (settingsManager.license().workMode == LicenseWorkMode.License
            && license.isOfflineCloud()
        ) verifyAppValidateInformationUseCase.run()
        else true.toRight()
    }

    private suspend fun checkByLicense(params: Params): Either<Failure, Boolean> =
        when (settingsManager.license().workMode) {
            LicenseWorkMode.Demo -> checkForDemo()
            LicenseWorkMode.License -> checkForLicense(params)
        }

    private fun checkForDemo(): Either<Failure, Boolean> = true.toRight()

    /**
     * Lifetime licenses never touch cloud initialization; every other license in License mode is
     * handled as a cloud license.
     */
    private suspend fun checkForLicense(params: Params): Either<Failure, Boolean> =
        if (licenseProvider.license().isAnyLifetime()) checkForLifetime()
        else checkForCloud(params)

    private suspend fun checkForLifetime(): Either<Failure, Boolean> = check()

    /**
     * With the flag set, a Left from the timestamp use case is passed through and a false answer
     * grants access without initialization or a state check; only true falls through to the direct
     * cloud check.
     */
    private suspend fun checkForCloud(params: Params): Either<Failure, Boolean> =
        if (!params.isNeedCheckCloudLicenseByLastTimestamp) checkForCloudDirectly()
        else when (val canCheckResult = isCanCheckCloudLicenseByLastTimestampUseCase.run()) {
            is Either.Left -> Either.Left(canCheckResult.a)
            is Either.Right ->
                if (!canCheckResult.b) true.toRight()
                else checkForCloudDirectly()
        }

    // При ошибке инициализации лицензия Cloud Offline проверяется по имеющимся данным
    private suspend fun checkForCloudDirectly(): Either<Failure, Boolean> =
        when (val initResult = initCloudLicenseUseCase.run(InitCloudLicenseUseCase.Params)) {
            is Either.Left ->
                if (licenseProvider.license().isOfflineCloud()) check()
                else initResult.a.toLeft()
            is Either.Right -> check()
        }

    /**
     * Params is built with the license read at call time, not one captured earlier in the flow.
     */
    private suspend fun check() = checkLicenseStateUseCase.run(CheckLicenseStateUseCase.Params(licenseProvider.license()))


    /**
     * Параметры сценария
     *
     * @property isNeedCheckCloudLicenseByLastTimestamp Признак необходимости проверки данных лицензии Cloud
     * как Offline по последнему значению таймстрамп
     */
    data class Params(val isNeedCheckCloudLicenseByLastTimestamp: Boolean = false)
}

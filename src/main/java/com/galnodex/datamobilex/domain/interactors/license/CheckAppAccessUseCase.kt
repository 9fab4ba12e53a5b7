/*
 * Decides whether the app may be used, returning Right(true) or the first Failure found. The
 * app-state verification runs first, and only a Left from it stops the flow. After that, the work
 * mode from SettingsManager chooses the path: Demo passes at once, while License mode switches on
 * the provider's license variant. Lifetime licenses are checked against the current provider data.
 * Cloud licenses are refreshed first and fall back to the current data only for a file-sourced
 * license. Every license path ends in check, which runs a fixed chain of checks and stops at the
 * first failure.
 */
package com.galnodex.datamobilex.domain.interactors.license

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseExpireState
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.licensing.SupportExpireState
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.app.VerifyAppValidateInformationUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase

class CheckAppAccessUseCase(
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val initCloudLicenseUseCase: InitCloudLicenseUseCase,
    private val verifyAppValidateInformationUseCase: VerifyAppValidateInformationUseCase,
) : UseCase<Boolean, CheckAppAccessUseCase.Params>() {

    object Params

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // Логика в два этапа. Сначала проверяется состояние приложения.
        // После этого выполняется проверка лицензий.
        return when (val resultByApp = checkByApp()) {
            is Either.Left -> return Either.Left(resultByApp.a)
            is Either.Right -> resultByApp.b
        }.let { checkByLicense() }
    }

    private suspend fun checkByApp(): Either<Failure, Boolean> {
        return verifyAppValidateInformationUseCase.run()
    }

    private suspend fun checkByLicense(): Either<Failure, Boolean> {
        // The work mode comes from SettingsManager, while the variant, source and expiry data come
        // from LicenseProvider, so the two sources can disagree.
        val license = settingsManager.license()
        return when (license.workMode) {
            LicenseWorkMode.Demo -> checkForDemo()
            LicenseWorkMode.License -> checkForLicense()
        }
    }

    // Демо режим не требует дополнительных проверок.
    private fun checkForDemo(): Either<Failure, Boolean> {
        return true.toRight()
    }

    private suspend fun checkForLicense(): Either<Failure, Boolean> {
        val license = licenseProvider.license()
        return when (license.variant) {
            LicenseVariant.LifetimeFile -> checkForLifetime()
            LicenseVariant.Cloud -> checkForCloud()
        }
    }

    // Бессрочная (Lifetime) лицензия проверяется по текущим данным.
    private fun checkForLifetime(): Either<Failure, Boolean> {
        return check(licenseProvider.license())
    }

    // Обновление данных перед проверкой. Если обновить данные не получится, то для лицензии
    // из файла проверка выполняется по текущим данным, иначе возвращаем ошибку.
    private suspend fun checkForCloud(): Either<Failure, Boolean> {
        // If the refresh fails and the license source is File, the current provider data is
        // checked anyway. For any other source, the refresh failure is returned as is.
        return when (val resUpdate = initCloudLicenseUseCase.run(InitCloudLicenseUseCase.Params)) {
            is Either.Left -> {
                val failure = resUpdate.a
                if (licenseProvider.license().source != LicenseSource.File) {
                    return failure.toLeft()
                }
                // The license is read again after the refresh attempt, so check sees whatever the
                // provider holds at that moment.
                check(licenseProvider.license())
            }

            is Either.Right -> {
                check(licenseProvider.license())
            }
        }
    }

    private fun check(license: License): Either<Failure, Boolean> {
        // The checks run in a fixed order: type, then both-unknown expiry, then license expiry,
        // then support expiry. Each let passes an earlier Left through, so the first failure wins.
        // For example, a valid type with license UNKNOWN and support EXPIRED passes the first
        // three checks and returns SupportExpired.
        return checkLicenseType(license.type)
            .let {
                when (it) {
                    is Either.Left -> Either.Left(it.a)
                    is Either.Right -> {
                        checkUnknownExpireStates(
                            licenseExpireState = license.licenseExpireState(),
                            supportExpireState = license.supportExpireState(),
                        )
                    }
                }
            }
            .let {
                when (it) {
                    is Either.Left -> Either.Left(it.a)
                    is Either.Right -> {
                        checkLicenseExpireState(
                            licenseExpireState = license.licenseExpireState(),
                        )
                    }
                }
            }
            .let {
                when (it) {
                    is Either.Left -> Either.Left(it.a)
                    is Either.Right -> {
                        checkSupportExpireState(
                            supportExpireState = license.supportExpireState(),
                        )
                    }
                }
            }
    }

    // Если LicenseType is None - запрещаем доступ.
    private fun checkLicenseType(licenseType: LicenseType): Either<Failure, Boolean> {
        return if (licenseType == LicenseType.NONE) Failure.License.IsNone.toLeft()
        else true.toRight()
    }

    private fun checkLicenseExpireState(licenseExpireState: LicenseExpireState): Either<Failure, Boolean> {
        return when (licenseExpireState) {
            // UNKNOWN is accepted here because the case where both states are UNKNOWN was already
            // rejected in checkUnknownExpireStates.
            LicenseExpireState.UNKNOWN -> true.toRight()
            LicenseExpireState.OK -> true.toRight()
            LicenseExpireState.EXPIRED -> Failure.License.LicenseExpired.toLeft()
        }
    }

    private fun checkSupportExpireState(supportExpireState: SupportExpireState): Either<Failure, Boolean> {
        return when (supportExpireState) {
            SupportExpireState.UNKNOWN -> true.toRight()
            SupportExpireState.OK -> true.toRight()
            SupportExpireState.EXPIRED -> Failure.License.SupportExpired.toLeft()
        }
    }

    private fun checkUnknownExpireStates(
        licenseExpireState: LicenseExpireState,
        supportExpireState: SupportExpireState
    ): Either<Failure, Boolean> {
        // Access is refused only when both states are UNKNOWN. One known state, even EXPIRED,
        // passes here and is judged by the later checks.
        return if (licenseExpireState == LicenseExpireState.UNKNOWN &&
            supportExpireState == SupportExpireState.UNKNOWN
        ) {
            Failure.License.ExpireStateUnknown.toLeft()
        } else {
            true.toRight()
        }
    }
}

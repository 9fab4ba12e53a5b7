/*
 * Validates a License in a fixed chain: type, both expiry states unknown, license expiry, offline
 * expiry and support expiry. Each stage runs only when the previous one returned Right, so the
 * first Failure wins and later stages are skipped, and passing every stage yields Right(true). A
 * single UNKNOWN state is accepted by its own stage, but license and support states both UNKNOWN
 * fail early.
 */
package com.galnodex.datamobilex.domain.interactors.license

import com.galnodex.datamobilex.common.extensions.orZero
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseExpireState
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.OfflineExpireState
import com.galnodex.datamobilex.core.licensing.SupportExpireState

/**
 * Сценарий проверки состояния лицензии
 *
 */
class CheckLicenseStateUseCase : UseCase<Boolean, CheckLicenseStateUseCase.Params>() {

    /**
     * The result depends only on the given license, and no call here suspends.
     */
    override suspend fun run(params: Params) = check(params.license)

    private fun check(license: License): Either<Failure, Boolean> {
        val licenseTypeResult = checkLicenseType(license.type)
        val unknownStatesResult: Either<Failure, Boolean> = when (licenseTypeResult) {
            is Either.Left -> Either.Left(licenseTypeResult.a)
            is Either.Right -> checkUnknownExpireStates(license.licenseExpireState(), license.supportExpireState())
        }
        // Example: a valid type with license state EXPIRED and support state OK passes the unknown
        // check, stops here with LicenseExpired, and the offline and support stages are never
        // evaluated.
        val licenseExpireResult: Either<Failure, Boolean> = when (unknownStatesResult) {
            is Either.Left -> Either.Left(unknownStatesResult.a)
            is Either.Right -> checkLicenseExpireState(license.licenseExpireState())
        }
        val offlineExpireResult: Either<Failure, Boolean> = when (licenseExpireResult) {
            is Either.Left -> Either.Left(licenseExpireResult.a)
            is Either.Right ->
                if (license.isOfflineCloud() && license.offlineExpiredAt.orZero() > 0)
                    checkOfflineExpireState(license.offlineExpireState())
                else true.toRight()
        }
        return when (offlineExpireResult) {
            is Either.Left -> Either.Left(offlineExpireResult.a)
            is Either.Right -> checkSupportExpireState(license.supportExpireState())
        }
    }

    private fun checkLicenseType(licenseType: LicenseType): Either<Failure, Boolean> = when (licenseType) {
        // NONE is the only type rejected; every other type passes.
        LicenseType.NONE -> Failure.License.IsNone.toLeft()
        else -> true.toRight()
    }

    private fun checkOfflineExpireState(offlineExpireState: OfflineExpireState): Either<Failure, Boolean> =
        when (offlineExpireState) {
            OfflineExpireState.OK -> true.toRight()
            // UNKNOWN is accepted here as in the other two expiry checks, so an unknown offline
            // state never blocks access.
            OfflineExpireState.UNKNOWN -> true.toRight()
            OfflineExpireState.EXPIRED -> Failure.License.OfflineExpired.toLeft()
        }

    private fun checkLicenseExpireState(licenseExpireState: LicenseExpireState): Either<Failure, Boolean> =
        when (licenseExpireState) {
            LicenseExpireState.OK -> true.toRight()
            LicenseExpireState.UNKNOWN -> true.toRight()
            LicenseExpireState.EXPIRED -> Failure.License.LicenseExpired.toLeft()
        }

    private fun checkSupportExpireState(supportExpireState: SupportExpireState): Either<Failure, Boolean> =
        when (supportExpireState) {
            SupportExpireState.OK -> true.toRight()
            SupportExpireState.UNKNOWN -> true.toRight()
            SupportExpireState.EXPIRED -> Failure.License.SupportExpired.toLeft()
        }

    /**
     * Runs before the individual expiry stages: license UNKNOWN with support OK returns Right,
     * while both UNKNOWN returns ExpireStateUnknown even though each single check would accept
     * UNKNOWN.
     */
    private fun checkUnknownExpireStates(
        licenseExpireState: LicenseExpireState,
        supportExpireState: SupportExpireState
    ): Either<Failure, Boolean> =
        if (licenseExpireState == LicenseExpireState.UNKNOWN && supportExpireState == SupportExpireState.UNKNOWN)
            Failure.License.ExpireStateUnknown.toLeft()
        else true.toRight()


    /**
     * Параметры сценария
     *
     * @property license Объект лицензии
     */
    data class Params(val license: License)
}

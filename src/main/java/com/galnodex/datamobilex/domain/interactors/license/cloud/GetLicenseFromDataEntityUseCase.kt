/*
 * Builds a License from a LicenseData record, tagged with the caller's LicenseSource. First, a
 * module list is derived from three boolean flags. Then licType selects which License factory
 * builds the result. The four known types pass the same eleven values to their factories, while
 * any other type goes to License.getNone with only variant and source. Both helpers return Right
 * on every path, so the result is always a Right.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseData
import com.galnodex.datamobilex.core.licensing.LicenseModules
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseType

class GetLicenseFromDataEntityUseCase : UseCase<License, GetLicenseFromDataEntityUseCase.Params>() {

    /**
     * The source is not read from licenseData; it comes only from the caller and is passed to
     * every factory, including getNone.
     */
    class Params(
        val licenseData: LicenseData,
        val source: LicenseSource
    )

    override suspend fun run(params: Params): Either<Failure, License> {
        val licenseData = params.licenseData

        /**
         * This unwraps the module list. takeLicenseModules returns Right on every path, so the
         * Left branch is not reached with the code as written.
         */
        val licenseModules = takeLicenseModules(licenseData).run {
            when (this) {
                is Either.Right -> this.b
                is Either.Left -> return Either.Left(this.a)
            }
        }

        return getLicense(licenseData, licenseModules, params.source)
    }

    /**
     * Modules are added in the fixed order EGAIS, MARKING, RFID. For example, isEgais=false,
     * isMarking=true and isRfid=true give [MARKING, RFID], and no flags set gives an empty list
     * rather than a failure.
     */
    private fun takeLicenseModules(licenseData: LicenseData): Either<Failure, List<LicenseModules>> {
        return mutableListOf<LicenseModules>().apply {
            if (licenseData.isEgais) add(LicenseModules.EGAIS)
            if (licenseData.isMarking) add(LicenseModules.MARKING)
            if (licenseData.isRfid) add(LicenseModules.RFID)
        }.toRight()
    }

    private fun getLicense(
        licenseData: LicenseData,
        licenseModules: List<LicenseModules>,
        source: LicenseSource
    ): Either<Failure, License> {
        // The four named branches differ only in the factory they call. A new field or argument
        // must therefore be added to each of them to keep the license types consistent.
        val license = when (licenseData.licType) {
            // STANDART_PRO is checked first. Each when branch matches exactly one enum value, so
            // the order of the branches does not change the result.
            LicenseType.STANDART_PRO ->
                License.getStandartPro(
                    variant = licenseData.variant,
                    source = source,
                    modules = licenseModules,
                    isNFR = licenseData.isNfr,
                    isDuplicate = licenseData.isDuplicate,
                    offlineExpiredAt = licenseData.offlineExpiredAt,
                    licenseExpiredAt = licenseData.licenseExpiredAt,
                    supportExpiredAt = licenseData.supportExpiredAt,
                    isOffline = licenseData.isOffline,
                    subscriptionType = licenseData.subscriptionType,
                    offlineModeType = licenseData.offlineModeType,
                )

            LicenseType.STANDART ->
                License.getStandart(
                    variant = licenseData.variant,
                    source = source,
                    modules = licenseModules,
                    isNFR = licenseData.isNfr,
                    isDuplicate = licenseData.isDuplicate,
                    offlineExpiredAt = licenseData.offlineExpiredAt,
                    licenseExpiredAt = licenseData.licenseExpiredAt,
                    supportExpiredAt = licenseData.supportExpiredAt,
                    isOffline = licenseData.isOffline,
                    subscriptionType = licenseData.subscriptionType,
                    offlineModeType = licenseData.offlineModeType,
                )

            LicenseType.ONLINE ->
                License.getOnline(
                    variant = licenseData.variant,
                    source = source,
                    modules = licenseModules,
                    isNFR = licenseData.isNfr,
                    isDuplicate = licenseData.isDuplicate,
                    offlineExpiredAt = licenseData.offlineExpiredAt,
                    licenseExpiredAt = licenseData.licenseExpiredAt,
                    supportExpiredAt = licenseData.supportExpiredAt,
                    isOffline = licenseData.isOffline,
                    subscriptionType = licenseData.subscriptionType,
                    offlineModeType = licenseData.offlineModeType,
                )

            LicenseType.ONLINE_LITE ->
                License.getOnlineLite(
                    variant = licenseData.variant,
                    source = source,
                    modules = licenseModules,
                    isNFR = licenseData.isNfr,
                    isDuplicate = licenseData.isDuplicate,
                    offlineExpiredAt = licenseData.offlineExpiredAt,
                    licenseExpiredAt = licenseData.licenseExpiredAt,
                    supportExpiredAt = licenseData.supportExpiredAt,
                    isOffline = licenseData.isOffline,
                    subscriptionType = licenseData.subscriptionType,
                    offlineModeType = licenseData.offlineModeType,
                )

            // Any other license type yields an empty license without modules
            else ->
                License.getNone(
                    variant = licenseData.variant,
                    source = source
                )
        }
        // The license is wrapped in Right unconditionally; this method has no Left path.
        return license.toRight()
    }

}

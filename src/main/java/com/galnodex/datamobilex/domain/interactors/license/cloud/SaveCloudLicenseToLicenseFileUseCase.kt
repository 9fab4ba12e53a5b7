/*
 * Converts a cloud license response into license data bound to this device's id, then hands that
 * data and the target file to SaveLicenseDataToLicenseFileUseCase to be written. A failed
 * conversion returns a Left and nothing is written. Otherwise the result, success or failure,
 * comes straight from the delegated run.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.LicenseData
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudLicenseResponse
import com.galnodex.datamobilex.core.remote.data.response.cloud.toLicenseData
import java.io.File

class SaveCloudLicenseToLicenseFileUseCase(
    private val saveLicenseToLicenseFileUseCase: SaveLicenseDataToLicenseFileUseCase,
    private val deviceIdProvider: DeviceIdProvider
) : UseCase<Boolean, SaveCloudLicenseToLicenseFileUseCase.Params>() {

    /**
     * Calls the delegate's run directly and returns its Either unchanged.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> =
        when (val licenseData = getLicenseData(params.cloudLicenseResponse)) {
            is Either.Left -> Either.Left(licenseData.a)
            is Either.Right -> saveLicenseToLicenseFileUseCase.run(
                SaveLicenseDataToLicenseFileUseCase.Params(
                    licenseData.b,
                    params.file
                )
            )
        }


    private fun getLicenseData(cloudLicenseResponse: CloudLicenseResponse): Either<Failure, LicenseData> = try {
        // The device id is fetched on every call and passed into the conversion. Any exception
        // from either step, including one from getDeviceId, becomes BadLicenseConvert, and the
        // original exception is dropped.
        cloudLicenseResponse.toLicenseData(deviceIdProvider.getDeviceId()).toRight()
    } catch (e: Exception) {
        Failure.License.Cloud.BadLicenseConvert.toLeft()
    }

    data class Params(val cloudLicenseResponse: CloudLicenseResponse, val file: File)
}

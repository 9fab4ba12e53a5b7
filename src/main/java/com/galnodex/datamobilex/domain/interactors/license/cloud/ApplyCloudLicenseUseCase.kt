/*
 * Applies a license received from the cloud: it first removes both local license files, then
 * writes system settings from the response, then picks one of three routes. Lifetime
 * subscriptions, and responses with a positive offline time, are saved to their own file and then
 * loaded back from that file. All other responses are converted to license data bound to this
 * device id and handed straight to the license provider as a virtual license. Any Failure along a
 * route stops the chain and is returned, and success is mapped to true.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.common.extensions.deleteIfExist
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.map
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseData
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseSubscriptionType
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudLicenseResponse
import com.galnodex.datamobilex.core.remote.data.response.cloud.toLicenseData
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.license.file.InitLicenseFromFileUseCase
import java.io.File

class ApplyCloudLicenseUseCase(
    private val deviceIdProvider: DeviceIdProvider,
    private val localStorageRepository: LocalStorageRepository,
    private val getLicenseFromDataEntityUseCase: GetLicenseFromDataEntityUseCase,
    private val licenseProvider: LicenseProvider,
    private val saveCloudLicenseToLicenseFileUseCase: SaveCloudLicenseToLicenseFileUseCase,
    private val initLicenseFromFileUseCase: InitLicenseFromFileUseCase,
    private val settingsManager: SettingsManager,
) : UseCase<Boolean, ApplyCloudLicenseUseCase.Params>() {

    data class Params(val cloudLicenseResponse: CloudLicenseResponse)

    /**
     * Deleting first means a file of the other kind cannot stay behind after the license type
     * changes; deleteLicenseFiles never returns a Left, so flatMap always goes on.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return deleteLicenseFiles()
            .flatMap {
                processCloudLicenseResponse(params.cloudLicenseResponse)
            }.map { true }
    }

    private suspend fun processCloudLicenseResponse(cloudLicenseResponse: CloudLicenseResponse): Either<Failure, None> {
        // Settings are written before the branch, so they stay changed even if the later license
        // step fails.
        applyConfig(cloudLicenseResponse)

        // В зависимости от типа и параметров лицензии - определяем, как её нужно использовать
        return if (cloudLicenseResponse.subscriptionType == LicenseSubscriptionType.Lifetime) {
            applyAsLifetimeFileLicense(cloudLicenseResponse)
        } else if ((cloudLicenseResponse.offlineTime ?: 0) > 0) {
            applyAsOfflineFileLicense(cloudLicenseResponse)
        } else {
            applyAsVirtualLicense(cloudLicenseResponse)
        }
    }

    private suspend fun applyAsLifetimeFileLicense(cloudLicenseResponse: CloudLicenseResponse): Either<Failure, None> {
        val licenseFile = localStorageRepository.lifetimeLicenseFile()
        return applyAsFileLicense(cloudLicenseResponse, licenseFile)
    }

    private suspend fun applyAsOfflineFileLicense(cloudLicenseResponse: CloudLicenseResponse): Either<Failure, None> {
        val licenseFile = localStorageRepository.cloudLicenseFile()
        return applyAsFileLicense(cloudLicenseResponse, licenseFile)
    }

    /**
     * The same File is used for saving and for loading, so the init step reads exactly what was
     * just written; if saving returns a Left, init is skipped.
     */
    private suspend fun applyAsFileLicense(
        cloudLicenseResponse: CloudLicenseResponse, licenseFile: File
    ): Either<Failure, None> =
        saveCloudLicenseToLicenseFileUseCase.run(
            SaveCloudLicenseToLicenseFileUseCase.Params(
                cloudLicenseResponse, licenseFile
            )
        ).flatMap {
            initLicenseFromFileUseCase.run(
                InitLicenseFromFileUseCase.Params(licenseFile)
            )
        }

    /**
     * Converts the response, builds a License tagged with source Virtual, then applies it; nothing
     * is written to disk on this route.
     */
    private suspend fun applyAsVirtualLicense(cloudLicenseResponse: CloudLicenseResponse): Either<Failure, None> {
        return getLicenseDataFromResponse(cloudLicenseResponse)
            .flatMap {
                getLicenseFromData(it)
            }.flatMap {
                applyLicense(it)
            }
    }

    private fun deleteLicenseFiles(): Either<Failure, Boolean> {
        localStorageRepository.cloudLicenseFile().deleteIfExist()
        localStorageRepository.lifetimeLicenseFile().deleteIfExist()
        return true.toRight()
    }

    private fun getLicenseDataFromResponse(cloudLicenseResponse: CloudLicenseResponse): Either<Failure, LicenseData> {
        // Any exception thrown here, including one from getting the device id, becomes
        // BadLicenseConvert, so callers cannot tell the causes apart.
        return try {
            cloudLicenseResponse.toLicenseData(deviceIdProvider.getDeviceId()).toRight()
        } catch (e: Exception) {
            Failure.License.Cloud.BadLicenseConvert.toLeft()
        }
    }

    private suspend fun getLicenseFromData(licenseData: LicenseData): Either<Failure, License> {
        return getLicenseFromDataEntityUseCase.run(
            GetLicenseFromDataEntityUseCase.Params(
                licenseData,
                LicenseSource.Virtual
            )
        )
    }

    private fun applyLicense(license: License): Either<Failure, None> {
        // Returns success regardless of what the provider does with the license, since its result
        // is not checked.
        licenseProvider.applyLicense(license)
        return None.toRight()
    }

    private fun applyConfig(cloudLicenseResponse: CloudLicenseResponse) {
        applySystemSettings(cloudLicenseResponse)
    }

    private fun applySystemSettings(response: CloudLicenseResponse) {
        // When the flag is true, only that one field is set on the current system settings, which
        // are then saved; when it is false, all system settings are reset to defaults, not just
        // the flag.
        if (response.needUnloadSystemData) {
            settingsManager.systemSettings().also {
                it.needUnloadSystemData = true
                settingsManager.saveSystemSettings(it)
            }
        } else
            settingsManager.restoreDefaultSystemSettings()
    }
}

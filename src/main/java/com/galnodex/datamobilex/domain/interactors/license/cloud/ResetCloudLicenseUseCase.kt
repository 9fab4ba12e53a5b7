/*
 * Clears the cloud license state. It first forgets the cloud token. Only if that succeeds does it
 * blank the stored merchant id when asked, delete the cloud and lifetime license files, and switch
 * the license provider to no license. A Left from ForgetCloudTokenUseCase is returned unchanged,
 * and in that case nothing else is touched.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.common.extensions.deleteIfExist
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository

class ResetCloudLicenseUseCase(
    private val licenseProvider: LicenseProvider,
    private val forgetCloudTokenUseCase: ForgetCloudTokenUseCase,
    private val settingsManager: SettingsManager,
    private val localStorageRepository: LocalStorageRepository
) : UseCase<Boolean, ResetCloudLicenseUseCase.Params>() {

    class Params(
        val isNeedResetMerchantId: Boolean
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return forgetCloudTokenUseCase.run()
            .flatMap {
                // Order matters: merchant id reset (only when requested), then file removal, then
                // resetLicense, whose Right(true) is the block's result.
                if (params.isNeedResetMerchantId) resetMerchantId()
                deleteCloudLicenseFile()
                resetLicense()
            }
    }

    private fun resetLicense(): Either<Failure, Boolean> {
        licenseProvider.setNoneLicense()
        return toRight(true)
    }

    /**
     * Blanks merchantId to an empty string on the fetched settings object and saves that same
     * object, so its other fields are saved as they were loaded.
     */
    private fun resetMerchantId() = settingsManager.license().let {
        it.merchantId = ""
        settingsManager.saveLicense(it)
    }

    /**
     * Removes both the cloud license file and the lifetime license file, not just the cloud one.
     */
    private fun deleteCloudLicenseFile() {
        localStorageRepository.cloudLicenseFile().deleteIfExist()
        localStorageRepository.lifetimeLicenseFile().deleteIfExist()
    }
}

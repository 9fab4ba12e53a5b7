/*
 * Initializes the app license and reports success or a Failure through Either. run first verifies
 * the app's validation information when the caller asks for it and the current license is an
 * offline cloud one. It then branches on the stored work mode: demo needs no setup, while license
 * mode loads a license file, a remote cloud license or a none license. Whatever the outcome, run
 * then saves the license settings and runs the settings check, and returns the earlier result
 * afterwards.
 */
package com.galnodex.datamobilex.domain.interactors.license

import com.galnodex.datamobilex.common.extensions.takeIfExists
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.settings.LicenseSettingsEntity
import com.galnodex.datamobilex.domain.interactors.app.VerifyAppValidateInformationUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.file.InitLicenseFromFileUseCase

class InitLicenseUseCase(
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val localStorageRepository: LocalStorageRepository,
    private val initCloudLicenseUseCase: InitCloudLicenseUseCase,
    private val initLicenseFromFileUseCase: InitLicenseFromFileUseCase,
    private val checkSettingsByLicenseUseCase: CheckSettingsByLicenseUseCase,
    private val verifyAppValidateInformationUseCase: VerifyAppValidateInformationUseCase,
    private val checkAppLicenseAccessUseCase: CheckAppLicenseAccessUseCase,
) : UseCase<UseCase.None, InitLicenseUseCase.Params>() {

    /**
     * A validation failure skips init() but still falls through to the save and the settings check
     * below.
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        val result: Either<Failure, None> = when (val validateResult = verifyAppValidateInformationIfNeed(params)) {
            is Either.Left -> Either.Left(validateResult.a)
            is Either.Right -> init()
        }

        // This runs on both success and failure, saving the settings as they are read now,
        // including any changes made while initializing.
        settingsManager.saveLicense(getLicenseSettings())

        // The check's own result is discarded, so it never changes what run returns.
        checkSettingsByLicenseUseCase.run(CheckSettingsByLicenseUseCase.Params)

        return result
    }

    private suspend fun init(): Either<Failure, None> {
        // The settings are re-read here, so the work mode is whatever settingsManager holds at
        // call time.
        return when (getLicenseSettings().workMode) {
            LicenseWorkMode.Demo -> initDemo()
            LicenseWorkMode.License -> initLicense()
        }
    }

    private fun initDemo(): Either<Failure, None> {
        return None.toRight();
    }

    private suspend fun verifyAppValidateInformationIfNeed(params: Params): Either<Failure, Boolean> {
        return if (params.isNeedValidateInfo) {
            verifyAppValidateInformation()
        } else {
            true.toRight()
        }
    }

    private suspend fun verifyAppValidateInformation(): Either<Failure, Boolean> {
        val license = licenseProvider.license()
        // Validation is only requested when both the stored work mode is License and the
        // provider's current license is an offline cloud one; otherwise it counts as passed.
        val isRequestsCloudLicense = settingsManager.license().workMode == LicenseWorkMode.License
                && license.isOfflineCloud()

        return if (isRequestsCloudLicense) {
            verifyAppValidateInformationUseCase.run()
        } else {
            true.toRight()
        }
    }

    private suspend fun initLicense(): Either<Failure, None> {
        // The cloud license file is tried first; the lifetime file is only consulted when the
        // first one yields null.
        val licenseFile = localStorageRepository.cloudLicenseFile().takeIfExists()
            ?: localStorageRepository.lifetimeLicenseFile().takeIfExists()

        var needInitCloudLicense = false

        if (licenseFile != null) {
            val param = InitLicenseFromFileUseCase.Params(licenseFile)
            val result: Either<Failure, None> = initLicenseFromFileUseCase.run(param)

            when (result) {
                is Either.Left -> return result.a.toLeft()
                is Either.Right -> {
                    // A loaded license that turns out to be offline cloud still needs the cloud
                    // step below.
                    needInitCloudLicense = licenseProvider.license().isOfflineCloud()
                }
            }
        } else {
            // File license not found - we need to load cloud license by api
            needInitCloudLicense = true
        }

        // A file license that is not offline cloud ends initialization here, after any reminder
        // reset.
        if (!needInitCloudLicense) {
            resetSettingsIfLifetimeLicenseChanged(licenseProvider.license())
            return None.toRight()
        }

        // Try load remote cloud license, if we have merchantId
        if (!getLicenseSettings().merchantId.isNullOrBlank()) {
            // When a merchantId is set, the cloud use case's result is returned as is, and the
            // access check below is skipped.
            return initCloudLicenseUseCase.run(InitCloudLicenseUseCase.Params)
        }

        // Or none license activated - check app access
        return when (val accessResult = checkAppLicenseAccessUseCase.run()) {
            is Either.Left -> Either.Left(accessResult.a)
            is Either.Right -> {
                // The none license is only set once the access check succeeds; a failed check
                // returns its Failure with the provider left untouched.
                licenseProvider.setNoneLicense()
                None.toRight()
            }
        }
    }

    /**
     * Reset notification settings if lifetime license changed
     */
    private fun resetSettingsIfLifetimeLicenseChanged(license: License) {
        // Reset notification settings if lifetime license changed
        if (license.variant == LicenseVariant.LifetimeFile
            && license.source == LicenseSource.File
        ) {
            getLicenseSettings().apply {
                // If the stored support date differs from the new license's date, all three
                // do-not-remind flags are cleared and the settings are saved. If the dates are
                // equal, nothing is written.
                if (lastLicenseSupportAt != license.supportExpiredAt) {
                    lastLicenseSupportAt = license.supportExpiredAt
                    doNotRemindLicenseSupportExpired = false
                    doNotRemindLicenseSupportByWeek = false
                    doNotRemindLicenseSupportByMonth = false
                    // And save new license settings
                    settingsManager.saveLicense(this)
                }
            }
        }
    }

    /**
     * Each call reads the settings through settingsManager again, rather than keeping a copy in
     * this class.
     */
    private fun getLicenseSettings(): LicenseSettingsEntity = settingsManager.license()

    /**
     * When false, the validation step is skipped and treated as passed.
     */
    data class Params(val isNeedValidateInfo: Boolean)
}

/*
 * Drives the license warning screen: it reports whether a lifetime license file exists, runs a
 * cloud license check, or applies the lifetime license from that file. Each action sends an
 * IsProcess event, then a result event. Work starts with launchOnMain, and the use-case calls are
 * wrapped in withIo.
 */
package com.galnodex.datamobilex.ui.presentation.license

import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.cloud.CloudLicenseManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.file.InitLicenseFromFileUseCase

import kotlinx.coroutines.Job

class LicenseWarningViewModelImpl(
    private val initCloudLicenseUseCase: InitCloudLicenseUseCase,
    private val licenseProvider: LicenseProvider,
    private val cloudLicenseManager: CloudLicenseManager,
    private val localStorageRepository: LocalStorageRepository,
    private val initLicenseFromFileUseCase: InitLicenseFromFileUseCase
) : LicenseWarningViewModel() {

    /**
     * Holds the latest check or lifetime job; each new call overwrites it without cancelling the
     * earlier one.
     */
    private var licenseCheckJob: Job? = null

    override fun initialize() {
        launchOnMain {
            sendEvent(Event.Init.IsProcess)
            val existsLifetime = localStorageRepository.lifetimeLicenseFile().exists()
            sendEvent(Event.Init.Completed(existsLifetime))
        }
    }

    override fun checkLicense() {
        licenseCheckJob = launchOnMain {
            sendEvent(Event.CheckLicense.IsProcess)
            // The cloud manager stays stopped after a failed check; only a success with
            // isNeedCheckCloud true resets and restarts it.
            cloudLicenseManager.stop()
            val result = withIo { initCloudLicenseUseCase.run() }
            // Left carries the error forwarded in Failed.
            if (result is Either.Left) {
                sendEvent(Event.CheckLicense.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.CheckLicense.Success)
                if (licenseProvider.isNeedCheckCloud()) {
                    cloudLicenseManager.resetState()
                    cloudLicenseManager.start()
                }
            }
        }
    }

    override fun cancelCheckLicense() {
        // Sends Cancel even when no job was stored.
        launchOnMain {
            licenseCheckJob?.cancel()
            licenseCheckJob = null
            sendEvent(Event.CheckLicense.Cancel)
        }
    }

    override fun useLifetimeLicense() {
        // Shares licenseCheckJob, so cancelCheckLicense also stops this job but then sends a
        // CheckLicense.Cancel event, not an ApplyLifetime one.
        licenseCheckJob = launchOnMain {
            sendEvent(Event.ApplyLifetime.IsProcess)
            val result = withIo {
                initLicenseFromFileUseCase.run(
                    InitLicenseFromFileUseCase.Params(
                        localStorageRepository.lifetimeLicenseFile()
                    )
                )
            }
            if (result is Either.Left) {
                sendEvent(Event.ApplyLifetime.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.ApplyLifetime.Success)
            }
        }
    }
}

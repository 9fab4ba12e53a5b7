/*
 * Backs the license screen: each user action runs a use case or settings change off the main
 * thread through withIo and reports its phases to the screen as Event values through sendEvent.
 * The central path is loadLicenseFromCloud, which initialises the cloud license, loads the cloud
 * config, and then either resets the cloud license on failure or imports settings and checks
 * system data on success. It finishes by re-sending the license snapshot and restarting the cloud
 * license manager. Binding, unbinding, PIN sign-in and trial activation all end in that path, and
 * a new load cancels one still running. Settings are re-read from settingsManager on each use, and
 * the only state kept here is the current work mode and the running load job.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.common.utils.ClipboardUtils
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseModules
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseSubscriptionType
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.core.remote.cloud.CloudLicenseManager
import com.galnodex.datamobilex.domain.entities.settings.LicenseSettingsEntity
import com.galnodex.datamobilex.domain.interactors.app.CheckAppAccessUseCase
import com.galnodex.datamobilex.domain.interactors.cloud.config.LoadAndApplyCloudConfigUseCase
import com.galnodex.datamobilex.domain.interactors.license.ChangeLicenseWorkModeUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivateCloudCertificateUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivateTrialLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.BindCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckTrialLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.CloudUserAccountDeleter
import com.galnodex.datamobilex.domain.interactors.license.cloud.ForgetCloudTokenUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ImportCloudSettingsUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.LoginCloudByPinCodeUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.RegisterInCloudUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ResetCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.UnbindCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event.ActivateCloudCertificate
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event.ActivateTrial
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event.BindCloudLicense
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event.ChangeWorkMode
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event.CheckLicenseSetup
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event.CheckPromoLicense
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event.DeleteUserAccount
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event.DeviceId
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event.InitCloudLicense
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event.LoadCloudSettings
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event.RegisterInCloud
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event.RequestApplyLicenseAfterActivateCertificate
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event.SignInCloud
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event.UnbindCloudLicense
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseViewModel.Event.UnloadSystemData
import kotlinx.coroutines.Job

/**
 * Use cases whose failures matter to the screen return Either; a Left carries the Failure
 * forwarded in a Failed event, and a Right carries the success value.
 */
class LicenseViewModelImpl(
    private val activityEventBus: ActivityEventBus,
    private val licenseProvider: LicenseProvider,
    private val sessionProvider: SessionProvider,
    internal val initCloudLicenseUseCase: InitCloudLicenseUseCase,
    private val checkTrialLicenseUseCase: CheckTrialLicenseUseCase,
    internal val registerCloudAccountUseCase: RegisterInCloudUseCase,
    internal val activateTrialUseCase: ActivateTrialLicenseUseCase,
    internal val activateCloudCertificateUseCase: ActivateCloudCertificateUseCase,
    internal val bindCloudLicenseUseCase: BindCloudLicenseUseCase,
    internal val unbindCloudLicenseUseCase: UnbindCloudLicenseUseCase,
    private val settingsManager: SettingsManager,
    private val copyUtils: ClipboardUtils,
    internal val deviceIdProvider: DeviceIdProvider,
    internal val changeLicenseWorkModeUseCase: ChangeLicenseWorkModeUseCase,
    private val cloudLicenseManager: CloudLicenseManager,
    internal val forgetCloudTokenUseCase: ForgetCloudTokenUseCase,
    internal val resetCloudLicenseUseCase: ResetCloudLicenseUseCase,
    private val importCloudSettingsUseCase: ImportCloudSettingsUseCase,
    private val checkCloudSystemDataAndUnloadIfNeedUseCase: CheckCloudSystemDataAndUnloadIfNeedUseCase,
    internal val loginCloudByPinCodeUseCase: LoginCloudByPinCodeUseCase,
    private val loadAndApplyCloudConfigUseCase: LoadAndApplyCloudConfigUseCase,
    internal val checkAppAccessUseCase: CheckAppAccessUseCase,
    private val operationStatisticsManager: OperationStatisticsManager,
    internal val cloudUserAccountDeleter: CloudUserAccountDeleter,
    private val appBuildInfo: AppBuildInfo
) : LicenseViewModel() {

    // The most recent cloud load, kept so that a new load or cancelCloudConnectionCheck can cancel
    // it.
    private var loadLicenseFromCloudJob: Job? = null
    // Taken from settings once, at construction. changeWorkMode passes it as the old mode and then
    // assigns the requested mode whichever branch ran, and checkLicenseSetup reads it.
    // getEventLicenseDataFromSettings reads the work mode from settings instead.
    internal var currentLicenseWorkMode = getLicenseSettings().workMode

    // Goes to settingsManager on every call, so values saved elsewhere, for example by
    // saveMerchantId, show up on the next read.
    internal fun getLicenseSettings(): LicenseSettingsEntity {
        return settingsManager.license()
    }

    // The device id event is sent before the first license snapshot, and both are sent from one
    // coroutine.
    override fun initialize() {
        launchOnMain {
            updateDeviceId()
            sendEvent(getEventLicenseDataFromSettings())
        }
    }

    // Builds the snapshot the screen renders. The module list is adjusted for display:
    // LicenseModules.EGAIS is dropped, and MARKING is added when isAllowEgais is true. For
    // example, [EGAIS, A] with isAllowEgais true becomes [A, MARKING], and [MARKING] stays
    // unchanged because MARKING is never added twice.
    internal fun getEventLicenseDataFromSettings(): Event.UpdateLicenseData {
        val license = licenseProvider.license()
        // toMutableList makes a separate list, so the remove and add below leave the provider's
        // license.modules as it is.
        val modules = license.modules.toMutableList()
        if (modules.contains(LicenseModules.EGAIS)) {
            modules.remove(LicenseModules.EGAIS)
        }
        if (!modules.contains(LicenseModules.MARKING) && licenseProvider.isAllowEgais()) {
            modules.add(LicenseModules.MARKING)
        }
        val updatedLicense = license.copy(modules = modules.toList())
        val isBannedVersion = licenseProvider.isBanned()
        val workMode = getLicenseSettings().workMode
        val merchantId = getLicenseSettings().merchantId
        // Both flags are computed from the adjusted license, but neither check looks at modules,
        // so the module changes do not affect them.
        val isCanUnbind = canUnbindLicense(updatedLicense)
        val isCanDeleteCloudUserAccount = canDeleteCloudUserAccount(updatedLicense)
        return Event.UpdateLicenseData(
            license = updatedLicense,
            workMode = workMode,
            merchantId = merchantId,
            isBanned = isBannedVersion,
            canUnbind = isCanUnbind,
            canDeleteCloudUserAccount = isCanDeleteCloudUserAccount
        )
    }

    // The device id comes from the stored app settings, while copyDeviceIdToClipboard asks
    // deviceIdProvider instead.
    private suspend fun updateDeviceId() {
        val deviceId = settingsManager.app().deviceId
        val terminalName = settingsManager.general().terminalName
        sendEvent(DeviceId.Updated(deviceId, terminalName))
    }

    override fun checkPromoLicenseAvailableInBackground() {
        launchOnMain {
            checkPromoLicenseAvailable(true)
        }
    }

    // A Left result sends nothing, so a failed check is silent. The notification flag is true only
    // when the caller asks for it and the promo flag has not been set. A background check with the
    // flag unset shows the notification, while the call from activateTrialLicense passes false and
    // never does.
    private suspend fun checkPromoLicenseAvailable(isNeedShowNotification: Boolean) {
        val result = withIo {
            checkTrialLicenseUseCase.run(CheckTrialLicenseUseCase.Params)
        }
        if (result is Either.Right) {
            val isShowNotification = isNeedShowNotification
                    && !getLicenseSettings().isPromoLicenseActivated
            sendEvent(
                CheckPromoLicense.Finished(
                    isShowNotification,
                    result.b
                )
            )
        }
    }

    // The id is fetched on IO, and the Boolean returned by copyTextToClipboard picks the Success
    // or Failed event.
    override fun copyDeviceIdToClipboard() {
        launchOnMain {
            val deviceId = withIo { deviceIdProvider.getDeviceId() }
            if (copyUtils.copyTextToClipboard(deviceId)) {
                sendEvent(DeviceId.CopyToClipboard.Success)
            } else {
                sendEvent(DeviceId.CopyToClipboard.Failed)
            }
        }
    }

    // Events go out in this order: InProcess, then Failed or Finished, then the LicenseChanged
    // broadcast on the activity bus with the provider's license and the newly stored mode. The
    // refreshed snapshot is sent last, from a separate coroutine.
    override fun changeWorkMode(licenseWorkMode: LicenseWorkMode) {
        launchOnMain {
            sendEvent(ChangeWorkMode.InProcess)
            val result = withIo {
                changeLicenseWorkModeUseCase.run(ChangeLicenseWorkModeUseCase.Params(currentLicenseWorkMode, licenseWorkMode))
            }
            if (result is Either.Left) sendEvent(ChangeWorkMode.Failed(result.a))
            if (result is Either.Right) sendEvent(ChangeWorkMode.Finished)
            currentLicenseWorkMode = licenseWorkMode
            activityEventBus.sendEvent(
                AppEvent.LicenseChanged(
                    licenseProvider.license(),
                    currentLicenseWorkMode
                )
            )
            launchOnMain {
                sendEvent(getEventLicenseDataFromSettings())
            }
        }
    }

    // Only one load runs at a time: an active earlier job is cancelled before the new one starts,
    // so repeated calls from bind, unbind or sign-in keep just the latest.
    override fun loadLicenseFromCloud() {
        if (loadLicenseFromCloudJob?.isActive == true) {
            loadLicenseFromCloudJob?.cancel()
        }

        loadLicenseFromCloudJob = launchOnMain {
            val merchantId = settingsManager.license().merchantId
            // A null or blank merchant id ends the load with EmptyMerchantId alone. No InProcess
            // event is sent, the manager is not stopped, and no snapshot follows.
            if (merchantId.isNullOrBlank()) {
                sendEvent(InitCloudLicense.EmptyMerchantId)
                return@launchOnMain
            }

            sendEvent(InitCloudLicense.InProcess)
            // The cloud license manager stays stopped from here until the end of this block, and
            // is started again only if the final check passes.
            cloudLicenseManager.stop()

            val result = withIo {
                val initResult = initCloudLicenseUseCase.run()
                // loadCloudConfigIfNeed runs only after init succeeds, so an init Left is returned
                // unchanged and no config is loaded.
                if (initResult is Either.Left) initResult else loadCloudConfigIfNeed()
            }
            if (result is Either.Left) {
                val failure = result.a
                // The reset is skipped for licenses whose source is File. Only an
                // AuthenticationError also clears the merchant id: a network-type failure keeps
                // it, while an authentication failure wipes it, and the next load then stops early
                // at the blank-id check.
                if (licenseProvider.license().source != LicenseSource.File) {
                    resetCloudLicenseUseCase.run(
                        params = ResetCloudLicenseUseCase.Params(
                            isNeedResetMerchantId = failure is Failure.License.Cloud.AuthenticationError,
                        )
                    )
                }
                sendEvent(InitCloudLicense.Failed(failure))
            }
            if (result is Either.Right) {
                // Finished and Success are both sent, in that order.
                sendEvent(InitCloudLicense.Finished)
                sendEvent(InitCloudLicense.Success)
                if (settingsManager.cloudConfig().needLoadSettings) {
                    // The merchant id is read again from settings at this point, and settings are
                    // imported only when the cloud config asks for it and an id is present.
                    if (!settingsManager.license().merchantId.isNullOrBlank()) {
                        importCloudSettings()
                    }
                }
                checkCloudSystemDataAndUnloadIfNeed()
            }

            // Sent after both the failure and the success branch, so the screen shows the state as
            // it is after any reset or import.
            sendEvent(getEventLicenseDataFromSettings())

            // The manager is restarted only when the provider requires cloud checks and a signed
            // user exists with isPermanently set. Otherwise it stays stopped.
            if (licenseProvider.isNeedCheckCloud()) {
                sessionProvider.getSignedUser()?.let {
                    if (it.isPermanently) {
                        cloudLicenseManager.resetState()
                        cloudLicenseManager.start()
                    }
                }
            }
        }
    }

    // Licenses for which isAnyLifetime is true skip config loading and count as success, so for
    // them the result depends only on init.
    internal suspend fun loadCloudConfigIfNeed(): Either<Failure, UseCase.None> {
        return if (licenseProvider.license().isAnyLifetime()) {
            UseCase.None.toRight()
        } else {
            loadAndApplyCloudConfigUseCase.run()
        }
    }

    private suspend fun checkCloudSystemDataAndUnloadIfNeed() {
        withIo {
            checkCloudSystemDataAndUnloadIfNeedUseCase.run(
                CheckCloudSystemDataAndUnloadIfNeedUseCase.Params(
                    object : CheckCloudSystemDataAndUnloadIfNeedUseCase.Listener {
                        // The use case calls this listener, and the Unloading event is posted
                        // through a new main coroutine.
                        override suspend fun startUnloading() {
                            launchOnMain { sendEvent(UnloadSystemData.Unloading) }
                        }
                    }
                ))
        }
        // Finished is sent once the use case returns, whatever its result, which is not inspected.
        sendEvent(UnloadSystemData.Finished)
    }

    // Cancels without sending any event, so the screen gets no Failed or Finished from the
    // cancelled load.
    override fun cancelCloudConnectionCheck() {
        loadLicenseFromCloudJob?.cancel()
    }

    override fun activateCertificate(certificate: String) {
        launchOnMain {
            sendEvent(ActivateCloudCertificate.Starting)
            val result = withIo {
                activateCloudCertificateUseCase.run(ActivateCloudCertificateUseCase.Params(certificate))
            }
            if (result is Either.Left) sendEvent(ActivateCloudCertificate.Failed(result.a))
            // On success the certificate is passed back in a second event after Success. Unlike
            // binding, no cloud reload is started here.
            if (result is Either.Right) {
                sendEvent(ActivateCloudCertificate.Success)
                sendEvent(RequestApplyLicenseAfterActivateCertificate(certificate))
            }
        }
    }

    override fun bindCloudLicense(certificate: String) {
        launchOnMain {
            sendEvent(BindCloudLicense.Starting)
            val result = withIo {
                bindCloudLicenseUseCase.run(BindCloudLicenseUseCase.Params(certificate))
            }
            if (result is Either.Left) sendEvent(BindCloudLicense.Failed(result.a))
            // After a successful bind the license is reloaded through loadLicenseFromCloud, which
            // also cancels any load still running.
            if (result is Either.Right) {
                sendEvent(BindCloudLicense.Success)
                loadLicenseFromCloud()
            }
        }
    }

    override fun unbindCloudLicense() {
        launchOnMain {
            sendEvent(UnbindCloudLicense.Starting)
            val result = withIo { unbindCloudLicenseUseCase.run() }
            if (result is Either.Left) sendEvent(UnbindCloudLicense.Failed(result.a))
            // Unbinding reloads the same way binding does, so the snapshot sent at the end of the
            // load reflects the unbound state.
            if (result is Either.Right) {
                sendEvent(UnbindCloudLicense.Success)
                loadLicenseFromCloud()
            }
        }
    }

    // The id must be saved first because loadLicenseFromCloud reads the merchant id from settings.
    // saveMerchantId suspends until the write finishes, so the load sees the new value.
    private suspend fun saveMerchantIdAndSignInCloud(merchantId: String) {
        saveMerchantId(merchantId)
        loadLicenseFromCloud()
    }

    // The write runs on IO. The snapshot is sent back on main only if the stored id still equals
    // the one just written.
    private suspend fun saveMerchantId(merchantId: String) {
        withIo {
            val licenseSettingsEntity = settingsManager.license()
            licenseSettingsEntity.merchantId = merchantId
            settingsManager.saveLicense(licenseSettingsEntity)
            withMain {
                if (getLicenseSettings().merchantId == merchantId) {
                    sendEvent(getEventLicenseDataFromSettings())
                }
            }
        }
    }

    override fun registerInCloud(email: String) {
        register(email)
    }

    override fun registerInCloudAndActivateTrial(email: String) {
        register(email, onSuccess = { activateTrialLicense() })
    }

    // The merchant id returned by registration is sent in Success and saved before onSuccess runs.
    // registerInCloudAndActivateTrial ignores that argument and calls activateTrialLicense with
    // its default argument.
    private fun register(email: String, onSuccess: (suspend (String) -> Unit)? = null) {
        launchOnMain {
            sendEvent(RegisterInCloud.InProcess)

            val result = withIo {
                registerCloudAccountUseCase.run(RegisterInCloudUseCase.Params(email))
            }
            if (result is Either.Left) sendEvent(RegisterInCloud.Failed(result.a))
            if (result is Either.Right) {
                sendEvent(RegisterInCloud.Success(result.b))
                saveMerchantId(result.b)
                onSuccess?.invoke(result.b)
            }
        }
    }

    // A ServerError sends no Failed event and starts a cloud reload instead. Any other Left is
    // reported. After any result the promo check runs with notifications off, so the screen gets a
    // fresh availability result without a reminder.
    override fun activateTrialLicense(merchantId: String?) {
        launchOnMain {
            sendEvent(ActivateTrial.InProcess)
            val result = withIo {
                activateTrialUseCase.run(ActivateTrialLicenseUseCase.Params(merchantId))
            }
            if (result is Either.Left) {
                if (result.a is Failure.License.Cloud.ServerError) {
                    loadLicenseFromCloud()
                } else {
                    sendEvent(ActivateTrial.Failed(result.a))
                }
            }
            if (result is Either.Right) {
                sendEvent(ActivateTrial.Success(result.b))
                loadLicenseFromCloud()
            }
            checkPromoLicenseAvailable(false)
        }
    }

    // A null or empty stored merchant id is rejected with EmptyFields before any use case runs.
    // The Failed event is sent from a coroutine because sendEvent is called only inside
    // launchOnMain.
    override fun requestTrialLicense() {
        val merchantId = getLicenseSettings().merchantId
        if (merchantId.isNullOrEmpty()) {
            launchOnMain { sendEvent(ActivateTrial.Failed(Failure.License.Cloud.EmptyFields)) }
        } else {
            activateTrialLicense(merchantId)
        }
    }

    // Setting this flag makes checkPromoLicenseAvailable report no notification from then on. The
    // settings are saved right away, on the calling thread.
    override fun doNotRemindToCheckPromoLicense() {
        getLicenseSettings().isPromoLicenseActivated = true
        settingsManager.saveLicense(getLicenseSettings())
    }

    override fun checkLicenseSetup() {
        // Проверяем лицензию
        launchOnMain {
            // Only License mode with a license type of NONE counts as missing, so every other work
            // mode passes the check even without a license.
            val isEmptyLicense = currentLicenseWorkMode == LicenseWorkMode.License &&
                    licenseProvider.license().type == LicenseType.NONE
            if (isEmptyLicense) sendEvent(CheckLicenseSetup.Failed)
            else sendEvent(CheckLicenseSetup.Success)
        }
    }

    // Results are reported as LoadCloudSettings events only. A failure here does not undo the
    // cloud load that triggered it.
    private suspend fun importCloudSettings() {
        val result = withIo { importCloudSettingsUseCase.run(ImportCloudSettingsUseCase.Params()) }
        if (result is Either.Left) sendEvent(LoadCloudSettings.Failed(result.a))
        if (result is Either.Right) sendEvent(LoadCloudSettings.Success)
    }

    // On success the use case returns a merchant id, which is saved before the cloud load starts.
    override fun loginByPinCode(pinCode: String) {
        launchOnMain {
            sendEvent(SignInCloud.InProcess)
            val result = withIo {
                loginCloudByPinCodeUseCase.run(LoginCloudByPinCodeUseCase.Params(pinCode))
            }
            if (result is Either.Left) sendEvent(SignInCloud.Failed(result.a))
            if (result is Either.Right) {
                sendEvent(SignInCloud.Success)
                saveMerchantIdAndSignInCloud(result.b)
            }
        }
    }

    // Unlike loginByPinCode, the returned merchant id goes straight to activateTrialLicense
    // without being saved first.
    override fun loginByPinCodeAndActivateTrialLicense(pinCode: String) {
        launchOnMain {
            sendEvent(SignInCloud.InProcess)
            val result = withIo {
                loginCloudByPinCodeUseCase.run(LoginCloudByPinCodeUseCase.Params(pinCode))
            }
            if (result is Either.Left) sendEvent(SignInCloud.Failed(result.a))
            if (result is Either.Right) {
                sendEvent(SignInCloud.Success)
                activateTrialLicense(result.b)
            }
        }
    }

    // A Left result does nothing at all. Only after the token is forgotten are the cloud manager
    // stopped and operation statistics disabled, and then the snapshot is refreshed.
    override fun logoutCloud() {
        launchOnMain {
            val result = withIo { forgetCloudTokenUseCase.run() }
            if (result is Either.Right) {
                cloudLicenseManager.stop()
                operationStatisticsManager.disable()
                sendEvent(getEventLicenseDataFromSettings())
            }
        }
    }

    // Only the outcome events are sent here. No settings or license state are changed by this
    // method.
    override fun deleteCloud() {
        launchOnMain {
            sendEvent(DeleteUserAccount.InProcess)
            val result = withIo { cloudUserAccountDeleter.run() }
            if (result is Either.Left) sendEvent(DeleteUserAccount.Failed(result.a))
            if (result is Either.Right) sendEvent(DeleteUserAccount.Finished)
        }
    }

    // All four conditions must hold: a cloud variant, a license type other than NONE, a
    // subscription that is not Lifetime, and a stored merchant id. For example, a cloud Lifetime
    // license with a merchant id cannot be unbound.
    private fun canUnbindLicense(license: License): Boolean {
        return license.variant == LicenseVariant.Cloud
                && license.type != LicenseType.NONE
                && license.subscriptionType != LicenseSubscriptionType.Lifetime
                && !getLicenseSettings().merchantId.isNullOrEmpty()
    }

    // Unlike unbinding, the license type and subscription are ignored. What counts is the work
    // mode read from settings, which must not be Demo, and the build flag.
    private fun canDeleteCloudUserAccount(license: License): Boolean {
        return license.variant == LicenseVariant.Cloud
                && !getLicenseSettings().merchantId.isNullOrEmpty()
                && getLicenseSettings().workMode != LicenseWorkMode.Demo
                && appBuildInfo.isAllowDeleteCloudAccount
    }
}

package com.galnodex.datamobilex.ui.presentation.auth

import android.app.Application
import com.galnodex.datamobilex.common.enums.ReviewCompleteType
import com.galnodex.datamobilex.common.extensions.toMillis
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.LicenseModules
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.license.lifetime.GetLifetimeLicenseSupportAtStateUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SignInViewModelImpl @Inject constructor(
    application: Application,
    val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val deviceIdProvider: DeviceIdProvider,
    private val getLifetimeLicenseSupportAtStateUseCase: GetLifetimeLicenseSupportAtStateUseCase,
    private val licenseApplyExpireSupportUseCase: LicenseApplyExpireSupportUseCase,
    private val feedbackPostponeUseCase: FeedbackPostponeUseCase
) : SignInViewModel(application) {

    // region SignIn inner working

    private suspend fun checkLicenseSupportAt() {
        val expireSupport = licenseProvider.license().supportExpiredAt

        if (expireSupport == null) {
            // No support expiration date, nothing to validate
            performInitNextStep()
            return
        }

        val params = GetLifetimeLicenseSupportAtStateUseCase.Params(expireSupport.toMillis())
        val result = withIo { getLifetimeLicenseSupportAtStateUseCase.run(params) }

        when (result) {
            is Either.Left -> {
                // A failed check is reported, but it does not block sign-in.
                sendEvent(SignInViewModel.Event.CheckLicenseSupportAt.Failed(expireSupport, result.a))
                performInitNextStep()
            }

            is Either.Right -> {
                // No performInitNextStep in the three warning branches below. The chain resumes
                // only through confirmLicenseSupportExpireWork.
                when (result.b) {
                    GetLifetimeLicenseSupportAtStateUseCase.Result.AlreadyExpired -> {
                        sendEvent(SignInViewModel.Event.CheckLicenseSupportAt.AlreadyExpired(expireSupport))
                    }

                    GetLifetimeLicenseSupportAtStateUseCase.Result.ExpireAfterWeek -> {
                        sendEvent(
                            SignInViewModel.Event.CheckLicenseSupportAt.ExpiredAfterWeek(
                                expireSupport
                            )
                        )
                    }

                    GetLifetimeLicenseSupportAtStateUseCase.Result.ExpireAfterMonth -> {
                        sendEvent(
                            SignInViewModel.Event.CheckLicenseSupportAt.ExpiredAfterMonth(
                                expireSupport
                            )
                        )
                    }

                    else -> {
                        performInitNextStep()
                    }
                }
            }
        }
    }

    override fun confirmLicenseSupportExpire(
        event: SignInViewModel.Event.CheckLicenseSupportAt,
        isNeverAskAgain: Boolean
    ) {
        launchOnMain { confirmLicenseSupportExpireWork(event, isNeverAskAgain) }
    }

    private suspend fun confirmLicenseSupportExpireWork(
        previous: SignInViewModel.Event.CheckLicenseSupportAt,
        isNeverAskAgain: Boolean
    ) {
        // If the user selected check box 'never ask again'
        if (isNeverAskAgain) {
            val params = LicenseApplyExpireSupportUseCase.Params()
            setDefaultHandled(licenseApplyExpireSupportUseCase(params))
        }

        // If the user didn't press on skip button
        if (previous != SignInViewModel.Event.CheckLicenseSupportAt.Skip) {
            doOnMain { navigate(Navigation.Drawer.Support()) }
            return
        }

        performInitNextStep()
    }

    // endregion !SignIn innerWorking

    // region In app review

    override fun postponeFeedback(reviewId: Int, completeType: ReviewCompleteType) {
        launchOnMain {
            // InProcess is sent before the use case runs.
            sendEvent(SignInViewModel.Event.RateApp.InProcess)

            val params = FeedbackPostponeUseCase.Params(reviewId, completeType)
            val res = withIo {
                feedbackPostponeUseCase.run(params).also {
                    debugLog { "postponeFeedback with params: $params. Result: $it" }
                }
            }
            // Both outcomes continue initialisation, so a failed postpone does not block sign-in.
            when (res) {
                is Either.Left -> {
                    sendEvent(SignInViewModel.Event.RateApp.Failed(res.a))
                    performInitNextStep()
                }

                is Either.Right -> {
                    sendEvent(SignInViewModel.Event.RateApp.Finished)
                    performInitNextStep()
                }
            }
        }
    }

    // endregion !In app review

    // region Check license state

    override fun checkLicenseState() {
        launchOnIo {
            // region Work with license object settings
            val licenseRaw = licenseProvider.license()
            // Patch modules
            val modules = licenseRaw.modules.toMutableList().apply {
                // EGAIS is always removed from the list shown.
                remove(LicenseModules.EGAIS) // Remove EGAIS module
                // Add Marking
                if (!contains(LicenseModules.MARKING) && licenseProvider.isAllowEgais()) {
                    add(LicenseModules.MARKING)
                }
            }
            // Copy of the license with patched modules
            val license = licenseRaw.copy(modules = modules)
            // endregion !Work with license object settings
            val terminalName = settingsManager.general().terminalName
            val deviceId = deviceIdProvider.getDeviceId()
            val workMode = licenseSettings.workMode
            // isBanned is what decides whether attaching to a merchant is required.
            val needAttachToMerchant = licenseProvider.isBanned()
            val merchantFullName = licenseSettings.merchantId
            val event = SignInViewModel.Event.RequireShowLicenseInfo(
                deviceName = terminalName,
                deviceId = deviceId,
                license = license,
                needAttachToMerchant = needAttachToMerchant,
                merchantFullName = merchantFullName,
                workMode = workMode
            )
            // Values are gathered on IO, and only the resulting event is handed over on main.
            withMain {
                checkLicenseStateWork(event)
            }
        }
    }

    // endregion !Check license state

}

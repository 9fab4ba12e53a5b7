package com.galnodex.datamobilex.ui.presentation.auth

import androidx.lifecycle.viewModelScope
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.isOfflineModeTrigger
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.CloudAccountManager
import kotlinx.coroutines.launch

// Sign-in steps that check the password, the license, the common access rules and the cloud
// state, sending view events along the way and then moving on to the next sign-in step.
internal class SignInViewModelImpl(
    private val licenseProvider: LicenseProvider,
    private val cloudAccountManager: CloudAccountManager,
) : SignInViewModel() {

    /**
     * Checks the user password.
     * If the password is correct, sends [SignInViewModel.Event.CheckPassword.Finished] and starts
     * performSignInNextStep().
     * Otherwise, sends [SignInViewModel.Event.CheckPassword.IncorrectPassword] or sends error
     * [SignInViewModel.Event.Failed.SignInFailed] if a failure occurred.
     */
    private suspend fun checkSignInUserPassword(param: SignInViewModel.SignData) {
        sendEvent(SignInViewModel.Event.CheckPassword.InProcess)
        val result = withIo { checkSignInUserPasswordIo(param) }
        if (result is Either.Left) {
            val failure = result.a
            // Only offline-mode-trigger failures are wrapped with a retry action that re-runs this
            // check with the same sign-in data; other failures are sent unchanged and give no
            // retry.
            if (failure.isOfflineModeTrigger()) {
                // Offers to repeat the password check with the same sign-in data
                val retrySignIn: () -> Unit = {
                    viewModelScope.launch { checkSignInUserPassword(param) }
                }
                sendEvent(
                    SignInViewModel.Event.Failed.SignInFailed(
                        Failure.FeatureFailure.Retry.SignIn(failure.exception, retrySignIn),
                    ),
                )
            } else {
                sendEvent(SignInViewModel.Event.Failed.SignInFailed(failure))
            }
        }
        if (result is Either.Right) {
            // A Right of false means the password was wrong, so the chain stops without moving to
            // the next step.
            if (!result.b) {
                sendEvent(SignInViewModel.Event.CheckPassword.IncorrectPassword)
            } else {
                // Finished is sent before the next step starts, so the view sees this step end
                // before the next step's events arrive.
                sendEvent(SignInViewModel.Event.CheckPassword.Finished)
                performSignInNextStep()
            }
        }
    }

    /**
     * Checks the license.
     * If the check succeeds, sends [SignInViewModel.Event.CheckLicense.Finished] and moves to the
     * next sign-in step, otherwise sends [SignInViewModel.Event.CheckLicense.Failed].
     */
    private suspend fun checkLicenseAccess() {
        sendEvent(SignInViewModel.Event.CheckLicense.InProcess)
        val result = withIo { checkLicenseIo() }
        // A license failure ends the sign-in chain and offers no retry action.
        if (result is Either.Left) {
            sendEvent(
                SignInViewModel.Event.CheckLicense.Failed(
                    result.a,
                ),
            )
        }
        if (result is Either.Right) {
            sendEvent(SignInViewModel.Event.CheckLicense.Finished)
            performSignInNextStep()
        }
    }

    /**
     * For checking access when signing in.
     * If the check succeeds, moves to the next sign-in step,
     * otherwise sends [SignInViewModel.Event.CheckAccess.Failed].
     */
    private suspend fun checkCommonAccessBeforeSignIn() {
        sendEvent(SignInViewModel.Event.CheckAccess.InProcess)
        val result = withIo { checkCommonAccessIo() }
        if (result is Either.Left) {
            sendEvent(SignInViewModel.Event.CheckAccess.Failed(result.a))
        }
        if (result is Either.Right) {
            sendEvent(SignInViewModel.Event.CheckAccess.Finished)
            performSignInNextStep()
        }
    }

    /**
     * Checking the cloud environment.
     * Skipped when no cloud account is signed in or the license is a lifetime one.
     * If successful, or if an offline cloud license hits a cloud license failure,
     * moves to the next sign-in step.
     */
    private suspend fun checkCloud() {
        // With no cloud account signed in or a lifetime license, no cloud events are sent at all
        // and the flow moves straight to the next step.
        if (!cloudAccountManager.isSignedIn() || licenseProvider.license().isAnyLifetime) {
            performSignInNextStep()
            return
        }

        sendEvent(SignInViewModel.Event.LoadCloudConfig.InProcess)
        val result = withIo { checkCloudIo() }
        if (result is Either.Left) {
            val failure = result.a
            // An offline cloud license tolerates a cloud license failure, so it is reported as
            // Finished and sign-in goes on; any other failure stops the chain here.
            if (licenseProvider.license().isOfflineCloud && failure is Failure.License.Cloud) {
                sendEvent(SignInViewModel.Event.LoadCloudConfig.Finished)
                performSignInNextStep()
            } else {
                sendEvent(SignInViewModel.Event.LoadCloudConfig.Failed(failure))
            }
        }
        if (result is Either.Right) {
            sendEvent(SignInViewModel.Event.LoadCloudConfig.Finished)
            performSignInNextStep()
        }
    }

}

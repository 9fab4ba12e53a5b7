/*
 * Records the user's answer to a license support expiry reminder, saves the license settings, then
 * moves on to the next initialization step.
 */
package com.galnodex.datamobilex.ui.presentation.auth

internal suspend fun SignInViewModelImpl.confirmLicenseSupportExpireWork(
    at: SignInViewModel.Event.CheckLicenseSupportAt, isNeverAskAgain: Boolean
) {
    // The month reminder is silenced whenever this runs, while the week and expired reminders are
    // silenced only when never-ask-again is set.
    when (at) {
        is SignInViewModel.Event.CheckLicenseSupportAt.ExpiredAfterMonth -> licenseSettings.doNotRemindLicenseSupportByMonth =
            true

        is SignInViewModel.Event.CheckLicenseSupportAt.ExpiredAfterWeek -> if (isNeverAskAgain) {
            licenseSettings.doNotRemindLicenseSupportByWeek = true
        }

        is SignInViewModel.Event.CheckLicenseSupportAt.AlreadyExpired -> if (isNeverAskAgain) {
            licenseSettings.doNotRemindLicenseSupportExpired = true
        }

        // A failed check has no reminder to silence.
        else -> {}
    }

    settingsManager.saveLicense(licenseSettings)
    performInitNextStep()
}

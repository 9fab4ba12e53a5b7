/*
 * Notification event 7 likewise advances the sign-in view model to its next init step.
 */
package com.galnodex.datamobilex.ui.presentation.auth

internal suspend fun performInitNextStepOnEvent7(viewModel: SignInViewModel) {
    viewModel.performInitNextStep()
}

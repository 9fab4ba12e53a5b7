/*
 * Suspending SignInViewModel extension that only delegates to performInitNextStep.
 */
package com.galnodex.datamobilex.ui.presentation.auth

suspend fun SignInViewModel.performFindLicenseFileInit() {
  performInitNextStep()
}

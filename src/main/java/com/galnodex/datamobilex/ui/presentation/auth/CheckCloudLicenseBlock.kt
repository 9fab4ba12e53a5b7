/*
 * Runs the cloud license init use case and returns its result.
 */
package com.galnodex.datamobilex.ui.presentation.auth

internal suspend fun SignInViewModelImpl.checkCloudLicenseBlock() =
    initCloudLicenseUseCase.run()

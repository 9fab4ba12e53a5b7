/*
 * Runs the view model's cloud auth use case with no parameters.
 */
package com.galnodex.datamobilex.ui.presentation.auth

internal suspend fun SignInViewModelImpl.authInCloudBlock() = authInCloudUseCase.run()

/*
 * Runs the use case that loads and applies the cloud configuration.
 */
package com.galnodex.datamobilex.ui.presentation.auth

internal suspend fun SignInViewModelImpl.checkCloudBlock() =
    loadAndApplyCloudConfigUseCase.run()

/*
 * Runs the app-access check use case and returns its result.
 */
package com.galnodex.datamobilex.ui.presentation.auth

internal suspend fun SignInViewModelImpl.checkCommonAccessBlock() =
    checkAppAccessUseCase.run()

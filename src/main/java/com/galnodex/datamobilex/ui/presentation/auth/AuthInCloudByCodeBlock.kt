/*
 * Wraps the two-factor code in params and returns the result of the two-factor cloud auth use
 * case.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.domain.interactors.cloud.auth.AuthInCloudByTwoFactorCodeUseCase

internal suspend fun SignInViewModelImpl.authInCloudByCodeBlock(
    code: String
) = authInCloudByTwoFactorCodeUseCase.run(
    AuthInCloudByTwoFactorCodeUseCase.Params(code)
)

/*
 * Wraps the merchant ID in params and returns the result of the view model's trial-activation use
 * case.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivateTrialLicenseUseCase

internal suspend fun SignInViewModelImpl.activateTrialLicenseBlock(
    merchantId: String
) = activateTrialUseCase.run(
    ActivateTrialLicenseUseCase.Params(
        merchantId = merchantId
    )
)

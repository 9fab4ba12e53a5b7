/*
 * Runs the trial license activation use case for a merchant id given at construction, or for the
 * one in the license settings when that id is null.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivateTrialLicenseUseCase

class ActivateTrialLicenseAction(
    private val viewModel: LicenseViewModelImpl,
    private val merchantId: String?
) {
    suspend operator fun invoke(): Either<Failure, Boolean> {
        // Settings are read on each call rather than at construction, so a later settings change
        // is picked up.
        return viewModel.activateTrialUseCase.run(
            ActivateTrialLicenseUseCase.Params(
                // Falls back to the merchant id stored in the license settings
                merchantId ?: viewModel.getLicenseSettings().merchantId
            )
        )
    }
}

/*
 * Binds one certificate string to the view model's cloud certificate activation use case, so the
 * activation can be run later as a call.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivateCloudCertificateUseCase

class ActivateCertificateAction(
    private val viewModel: LicenseViewModelImpl,
    private val certificate: String
) {
    suspend operator fun invoke(): Either<Failure, Boolean> {
        // The use case's Either comes back unchanged, so any Failure is left for the caller to
        // handle.
        return viewModel.activateCloudCertificateUseCase.run(
            ActivateCloudCertificateUseCase.Params(certificate)
        )
    }
}

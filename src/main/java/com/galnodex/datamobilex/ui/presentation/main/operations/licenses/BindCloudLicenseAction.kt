/*
 * Holds two callables for binding a cloud license. The first passes the screen's current
 * certificate to the view model. The second runs the bind use case for a given certificate and
 * returns its Either of Failure or Boolean.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.license.cloud.BindCloudLicenseUseCase

class BindCloudLicenseAction(
    private val screenState: LicenseScreenState,
    private val viewModel: LicenseViewModel,
) : () -> Unit {
    override fun invoke() {
        // A null certificate makes this a no-op, and the view model is not called.
        screenState.certificate?.let { viewModel.bindCloudLicense(it) }
    }
}

// Second class of the same name from BindCloudLicenseAction.2.kt, renamed so both can stand in one
// package.
class BindCloudLicenseUseCaseAction(
    private val viewModel: LicenseViewModelImpl,
    private val certificate: String
) {
    suspend operator fun invoke(): Either<Failure, Boolean> {
        return viewModel.bindCloudLicenseUseCase.run(
            BindCloudLicenseUseCase.Params(certificate)
        )
    }
}

/*
 * Requests a license work mode switch by giving the change use case both the view model's current
 * mode and the target mode.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.domain.interactors.license.ChangeLicenseWorkModeUseCase

class ChangeWorkModeAction(
    private val viewModel: LicenseViewModelImpl,
    private val licenseWorkMode: LicenseWorkMode
) {
    suspend operator fun invoke(): Either<Failure, Boolean> {
        // currentLicenseWorkMode is read when the action is invoked, not when it is built, so the
        // from-mode matches the view model's state at that moment.
        return viewModel.changeLicenseWorkModeUseCase.run(
            ChangeLicenseWorkModeUseCase.Params(
                viewModel.currentLicenseWorkMode,
                licenseWorkMode
            )
        )
    }
}

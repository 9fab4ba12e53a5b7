/*
 * Asks the use case to change licensing from the currently stored work mode to License mode,
 * passing the old mode first and the new one second, and returns its Boolean or Failure.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.domain.interactors.license.ChangeLicenseWorkModeUseCase

internal suspend fun SignInViewModelImpl.enableLicenseByFileFromDemoWork(): Either<Failure, Boolean> =
    changeLicenseWorkModeUseCase.run(
        ChangeLicenseWorkModeUseCase.Params(
            licenseSettings.workMode, LicenseWorkMode.License
        )
    )

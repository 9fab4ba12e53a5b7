/*
 * Detaches the cloud license by calling its use case without params and returning its Either as
 * is.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

internal suspend fun LicenseViewModelImpl.unbindCloudLicense(): Either<Failure, UseCase.None> {
    // The run block adds nothing of its own; its value is the use case's result.
    return run {
        // Отсоединение внешней лицензии
        unbindCloudLicenseUseCase.run()
    }
}

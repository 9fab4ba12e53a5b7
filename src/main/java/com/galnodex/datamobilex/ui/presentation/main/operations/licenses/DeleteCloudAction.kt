/*
 * Runs the view model's cloud user account deleter with no parameters and returns its Either,
 * whose success value is UseCase.None.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

class DeleteCloudAction(
    private val viewModel: LicenseViewModelImpl
) {
    suspend operator fun invoke(): Either<Failure, UseCase.None> {
        return viewModel.cloudUserAccountDeleter.run()
    }
}

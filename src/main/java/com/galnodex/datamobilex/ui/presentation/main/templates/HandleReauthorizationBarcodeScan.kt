/*
 * Reauthorizes a user from a scanned user-name barcode by wrapping it in use case parameters. The
 * Failure or Result is returned to the caller without being handled here.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.ReauthorizationUserUseCase

internal suspend fun TemplatesViewModelImpl.handleReauthorizationBarcodeScan(
    userNameBarcode: String
): Either<Failure, ReauthorizationUserUseCase.Result> {
    val params = ReauthorizationUserUseCase.Params(userNameBarcode)
    return reauthorizationUserUseCase.run(params)
}

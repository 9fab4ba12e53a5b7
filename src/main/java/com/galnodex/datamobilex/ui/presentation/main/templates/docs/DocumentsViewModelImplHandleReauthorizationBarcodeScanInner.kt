/*
 * Sends the barcode scanned for a user during reauthorization to the reauthorization use case and
 * returns its Either of Failure or Result unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.ReauthorizationUserUseCase

/**
 * Обработчик сканирования ШК пользователя при переавторизации
 */
internal suspend fun DocumentsViewModelImpl.handleReauthorizationBarcodeScanInner(
    userNameBarcode: String
): Either<Failure, ReauthorizationUserUseCase.Result> {
    // The raw scanned string is passed as it is.
    val params = ReauthorizationUserUseCase.Params(userNameBarcode = userNameBarcode)
    return reauthorizationUserUseCase.run(params)
}

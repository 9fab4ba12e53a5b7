/*
 * Wraps BarcodeTemplatesManager.deleteAll as a use case: it returns true when the call completes
 * and wraps any thrown Exception in a DeleteAllError failure.
 */
package com.galnodex.datamobilex.domain.interactors.barcode.templates

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager

class DeleteAllBarcodeTemplatesUseCase(
    private val barcodeTemplatesManager: BarcodeTemplatesManager
) : UseCase<Boolean, DeleteAllBarcodeTemplatesUseCase.Params>() {

    override suspend fun run(params: Params) : Either<Failure, Boolean> =
        try {
            barcodeTemplatesManager.deleteAll()
            Either.Right(true)
        } catch (e: Exception) {
            Either.Left(Failure.FeatureFailure.BarcodeTemplates.DeleteAllError(e))
        }

    /**
     * Empty type that fills the UseCase parameter slot; it carries no input.
     */
    class Params
}

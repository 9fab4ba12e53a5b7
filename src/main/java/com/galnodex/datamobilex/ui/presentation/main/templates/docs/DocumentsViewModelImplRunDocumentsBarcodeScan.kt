/*
 * Turns a barcode scan into a documents use case call and returns that call's Either of Failure or
 * Result.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.DocumentsBarcodeScanUseCase

/**
 * Обработчик сканирования ШК
 */
internal suspend fun DocumentsViewModelImpl.runDocumentsBarcodeScan(
    barcodeArgs: BarcodeArgs
): Either<Failure, DocumentsBarcodeScanUseCase.Result> {
    // The view model's isAllowCreateNewDoc value at call time becomes the isAllowCreateOnDevice
    // parameter that the use case receives.
    val params = DocumentsBarcodeScanUseCase.Params(
        barcodeArgs = barcodeArgs,
        isAllowCreateOnDevice = isAllowCreateNewDoc
    )
    return barcodeScanUseCase.run(params)
}

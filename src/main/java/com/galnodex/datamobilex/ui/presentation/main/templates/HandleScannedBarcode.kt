/*
 * Sends a scanned barcode through the templates barcode-scan use case and returns its Failure or
 * Result unchanged. The view model does no handling here, so the caller must inspect both
 * outcomes.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.TemplatesBarcodeScanUseCase

internal suspend fun TemplatesViewModelImpl.handleScannedBarcode(
    barcodeArgs: BarcodeArgs
): Either<Failure, TemplatesBarcodeScanUseCase.Result>  {
    val params = TemplatesBarcodeScanUseCase.Params(barcodeArgs)
    return barcodeScanUseCase.run(params)
}

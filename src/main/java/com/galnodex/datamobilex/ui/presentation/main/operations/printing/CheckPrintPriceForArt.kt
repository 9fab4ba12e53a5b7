/*
 * Asks whether a price should be printed for an article by passing the article, barcode arguments
 * and barcode template to the view model's checkPrintPrice and returning its Either result
 * unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.CheckPrintPriceUseCase

suspend fun PrintingViewModelImpl.checkPrintPriceForArt(
    art: Art,
    barcodeArgs: BarcodeArgs,
    bcTemplate: BarcodeTemplate,
): Either<Failure, CheckPrintPriceUseCase.ResultCheckPrice> {
    return checkPrintPrice(art, barcodeArgs, bcTemplate)
}

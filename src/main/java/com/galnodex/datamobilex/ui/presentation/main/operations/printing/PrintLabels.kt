/*
 * Prints labels for an article. It can first check the article against the view model's printMode
 * and printVariant, then passes the article and label inputs to the print-labels use case, which
 * returns printer data.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.printTemplate.PrintLabelsUseCase

suspend fun PrintingViewModelImpl.printLabels(
    art: Art,
    isNeedCheckPrintVariant: Boolean,
    sn: String,
    printQty: String,
    replacedBarcode: String,
    qty: Int
): Either<Failure, List<PrinterData>> {

    // isNeedCheckPrintVariant is passed to checkArtForPrintVariantIfNeed. A Left from that call is
    // rewrapped and returned without printing. On Right, the use case runs with the arguments plus
    // barcodeArgs, barcode, bcTemplate and needPrintPrice read from view model state.
    return when (val resCheckPrintForArt = checkArtForPrintVariantIfNeed(
        art, printMode, printVariant, isNeedCheckPrintVariant
    )
    ) {
        is Either.Left -> Either.Left(resCheckPrintForArt.a)
        is Either.Right -> printLabelUseCase.run(
            PrintLabelsUseCase.Params(
                art, sn, printQty, replacedBarcode,
                qty, barcodeArgs, barcode, bcTemplate, needPrintPrice
            )
        )
    }
}

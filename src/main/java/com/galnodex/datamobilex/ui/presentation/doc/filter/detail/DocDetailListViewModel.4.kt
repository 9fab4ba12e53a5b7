package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.enums.PrinterTemplateType
import com.galnodex.datamobilex.common.extensions.isWithPriceDiscount
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailRequestPrintUseCase
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemPrintMode

abstract class DocDetailListViewModel : DocBaseViewModel<DocDetailListViewModel.Event>() {

    interface Event : VMEvent
    private fun onRequestDoPrint(
        docDetails: DocDetails,
        mode: DocDetailMenuListItemPrintMode
    ) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.Print.InProcess)
            // The print request runs on the IO dispatcher, and events are sent back on main.
            val either = withIo { requestPrint(docDetails, mode) }
            // Either is exactly one of Left or Right, so exactly one of Fail or Finish is sent
            // after InProcess.
            if (either is Either.Left) {
                sendEvent(DocDetailEvent.Operations.Print.Fail(either.a))
            }
            if (either is Either.Right) {
                val result = either.b
                // Finish is sent before the print or barcode-selection event, so the progress
                // state closes first.
                sendEvent(DocDetailEvent.Operations.Print.Finish)
                when (result) {
                    is DocDetailRequestPrintUseCase.Result.Success -> {
                        this@DocDetailListViewModel.doPrint(
                            docDetails = result.docDetails,
                            printMode = result.printMode,
                            barcode = result.barcode
                        )
                    }

                    is DocDetailRequestPrintUseCase.Result.RequestSelectBarcode -> {
                        // The use case found several barcodes, so the user must pick one before
                        // doPrint runs.
                        requestSelectBarcodeForPrint(
                            docDetails = result.docDetails,
                            printMode = result.printMode,
                            barcodes = result.barcodes
                        )
                    }
                }
            }
        }
    }

    fun onRequestViewMainImage(docDetails: DocDetails) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.LoadMainImage.InProcess)
            val either = withIo {
                loadMainImage(docDetails = docDetails)
            }
            if (either is Either.Left) {
                sendEvent(DocDetailEvent.Operations.LoadMainImage.Fail(either.a))
            }
            if (either is Either.Right) {
                val result = either.b
                sendEvent(DocDetailEvent.Operations.LoadMainImage.Finish)
                // Null images become an empty list, so the event always carries a list.
                sendEvent(
                    DocDetailEvent.ArtImagesLoaded(
                        art = result.art,
                        images = result.images ?: emptyList()
                    )
                )
            }
        }
    }

    suspend fun openFastAccess(barcode: String) {
        // Without the fast-access right the user gets a Fail event with
        // UserRightMissing.FastAccess, and nothing opens.
        if (userRightsProvider.isAllowFastAccess()) {
            sendEvent(DocDetailEvent.OpenFastAccess(doc.outID, barcode))
        } else {
            sendEvent(DocDetailEvent.Operations.FastAccess.Fail(Failure.UserRightMissing.FastAccess))
        }
    }

    private suspend fun requestSelectBarcodeForFastAccess(barcodes: List<BarcodeEntity>) {
        sendEvent(DocDetailEvent.RequestSelectBarcodeForFastAccess(barcodes = barcodes))
    }

    private suspend fun requestSelectBarcodeForManualEnter(
        barcodes: List<BarcodeEntity>,
        scanInfo: ScanInfo = ScanInfo()
    ) {
        sendEvent(
            DocDetailEvent.RequestSelectBarcodeForManualEnter(
                barcodes = barcodes,
                scanInfo = scanInfo
            )
        )
    }

    private suspend fun requestSelectBarcodeForPrint(
        docDetails: DocDetails,
        printMode: DocDetailMenuListItemPrintMode,
        barcodes: List<BarcodeEntity>
    ) {
        sendEvent(
            DocDetailEvent.RequestSelectBarcodeForPrint(
                docDetails = docDetails,
                printMode = printMode,
                barcodes = barcodes
            )
        )
    }

    suspend fun doPrint(
        docDetails: DocDetails,
        printMode: DocDetailMenuListItemPrintMode,
        barcode: Barcode?
    ) {
        val settings = settingsManager.print()
        // A failed template lookup becomes null here, so printing falls back to the settings
        // templates instead of failing.
        val printTemplates = getPrinterTemplatesUseCase.run().getOrElse(null)
        // A missing art counts as no discount, so it gets the "art" mask and the settings art
        // template.
        val isWithPriceDiscount = docDetails.art?.isWithPriceDiscount() == true
        // Template priority: the art's own template, then the first matching printer template, then the settings default
        val templateName = if (isWithPriceDiscount) {
            val template =
                docDetails.art?.printTemplateName
                    ?: printTemplates?.firstOrNull { it.templateType == PrinterTemplateType.PROMO_ART }?.templateName
                    ?: settings.printTemplateDiscount
            // For example, a discounted art with no template of its own and a PROMO_ART printer
            // template named "X" gives PrintMaskName("promoart", "X").
            PrintMaskName(fileName = "promoart", printTemplateName = template)
        } else {
            val template =
                docDetails.art?.printTemplateName
                    ?: printTemplates?.firstOrNull { it.templateType == PrinterTemplateType.ART }?.templateName
                    ?: settings.printTemplateArt
            PrintMaskName(fileName = "art", printTemplateName = template)
        }
        // The template is resolved before the print right is checked, so a user without the right
        // gets only the Fail event and no DoPrint.
        if (userRightsProvider.isAllowPrint()) {
            sendEvent(
                DocDetailEvent.DoPrint(
                    docDetails,
                    printMode,
                    barcode,
                    templateName
                )
            )
        } else {
            sendEvent(DocDetailEvent.Operations.Print.Fail(failure = Failure.UserRightMissing.Print))
        }
    }

}

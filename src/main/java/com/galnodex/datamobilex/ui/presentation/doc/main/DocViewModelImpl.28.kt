package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.PrintLabelMode
import com.galnodex.datamobilex.common.enums.PrinterTemplateType
import com.galnodex.datamobilex.common.extensions.isWithPriceDiscount
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.common.obj.clone
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase

class DocViewModelImpl(
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    private val getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase,
    private var docInfo: DocInfo,
) : DocViewModel() {

    private lateinit var doc: Doc

    /**
     * Метод печатает ячейки паллеты при настройке [PrintLabelMode.ALWAYS]
     * или Если настройка [PrintLabelMode.ONLY_DOC_ROWS] - только добавленные в документ
     * */
    private suspend fun printPalletArtsAfterScanIfNeed(docDetailsList: List<DocDetails>) {
        val printLabelModeSetting = doc.getSettingsByType(docInfo.operationType).printLabelMode
        val isAllPrintLabelMode = printLabelModeSetting == PrintLabelMode.ALWAYS
        val isBatchPrintLabelMode = printLabelModeSetting == PrintLabelMode.ONLY_DOC_ROWS
        // The license is checked once, before the loop, rather than for each row.
        val isAllowPrint = licenseProvider.isAllowPrinting()

        docDetailsList.forEach { docDetails ->
            // Печатаем ячейки паллеты в зависимости от установленной настройки
            if (isAllPrintLabelMode || (isBatchPrintLabelMode && checkDocDetailsFromDoc(docDetails))) {
                if (isAllowPrint) {
                    // Pallet cells always print a single label, whatever their quantity.
                    printArt(
                        docDetails,
                        1,
                        getPrintMaskName(docDetails)
                    )
                } else {
                    // Without a printing license, one error event is sent for each row that would
                    // have printed.
                    sendEvent(Event.Error(Failure.License.PrintRejected))
                }
            }
        }
    }

    /**
     * Выполняет печать в зависимости от установленной настройки либо всегда,
     * либо только добавление в документ.
     * Если включена и то и другая, в любом случае печать будет выполнена 1 раз
     */
    private suspend fun printArtAfterScanIfNeed(docDetails: DocDetails) {
        val printLabelModeSetting = doc.getSettingsByType(docInfo.operationType).printLabelMode
        val printOnCreateMode = printLabelModeSetting == PrintLabelMode.ALWAYS
        val printOnAddMode = printLabelModeSetting == PrintLabelMode.ONLY_DOC_ROWS
        // Обычная печать с передачей количества
        if (!(printOnCreateMode || (printOnAddMode && checkDocDetailsFromDoc(docDetails)))) return
        if (!licenseProvider.isAllowPrinting()) {
            sendEvent(Event.Error(Failure.License.PrintRejected)); return
        }

        // Prints one label per unit. Any fractional part of qty is dropped, so 2.7 prints 2
        // labels.
        val qtyToPrint = docDetails.qty.toInt()
        printArt(docDetails, qtyToPrint, getPrintMaskName(docDetails))
    }

    private suspend fun getPrintMaskName(docDetails: DocDetails): PrintMaskName {
        val ps: PrintSettingsEntity = settingsManager.print()
        // Promo items use the PROMO_ART template type and fall back to printTemplateDiscount.
        // Other items use ART and fall back to printTemplateArt.
        return if (docDetails.art?.isWithPriceDiscount() == true) {
            val maskName = findPrintTemplateNameByType(PrinterTemplateType.PROMO_ART)
            PrintMaskName("promoart", maskName ?: ps.printTemplateDiscount)
        } else {
            val maskName = findPrintTemplateNameByType(PrinterTemplateType.ART)
            PrintMaskName("art", maskName ?: ps.printTemplateArt)
        }
    }

    private fun findPrintTemplateNameByType(printerTemplateType: PrinterTemplateType): String? {
        // If loading the templates fails, this returns null, so the caller falls back to the
        // template name from the print settings.
        return getPrinterTemplatesUseCase.run().getOrElse(null)
            ?.firstOrNull { it.templateType == printerTemplateType }?.templateName
    }

    private fun savePreviousDocDetails(docDetails: DocDetails) {
        val previousDocDetails = docDetails.clone()

        // Вычисляем коэфициент и корректируем количество для добавления строки.
        val coef = if (previousDocDetails.barcode.coef == 0f) 1f else previousDocDetails.barcode.coef
        previousDocDetails.selectedQty += previousDocDetails.qty / coef

        docInfo.savePreviousDocDetails(previousDocDetails)
    }

    /**
     * Устанавливает статус Выполняется, если нужно
     */
    private suspend fun setDocWorkingStatusIfNeed(): Either<Failure, UseCase.None> {
        // Skips the use case when the document already has this status.
        if (doc.status == DocState.DocStatus.USUAL) return UseCase.None.toRight()

        val params = ChangeLocalDocStatusUseCase.Params(doc, DocState.DocStatus.USUAL)
        // A failed status change is ignored. The method still returns Right, and the in-memory
        // status changes only on success.
        when (val res = changeLocalDocStatusUseCase.run(params)) {
            is Either.Right -> {
                doc.status = DocState.DocStatus.USUAL
            }

            else -> {}
        }
        return UseCase.None.toRight()
    }
}

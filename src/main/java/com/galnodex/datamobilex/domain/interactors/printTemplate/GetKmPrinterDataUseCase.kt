/*
 * Builds the print jobs for marked-goods labels. It checks the selected article and barcode, then
 * picks one of two paths from the current printing type. For Bluetooth or file output it makes one
 * PrinterData per label, each with a fresh mark from GetNewPrintMarkUseCase, after checking enough
 * marks are stored. For other printing types it returns a single PrinterData with no mark
 * attached. Both paths share the print-template lookup and the barcode built by
 * GetBarcodeForPrintUseCase, and any failure along the way returns as a Left.
 */
package com.galnodex.datamobilex.domain.interactors.printTemplate

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.PrinterTemplateType
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.common.enums.TypePrint
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.PrintKizsRepository
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity
import com.galnodex.datamobilex.domain.interactors.GetNewPrintMarkUseCase

class GetKmPrinterDataUseCase(
    private val settingsManager: SettingsManager,
    private val printKizsRepository: PrintKizsRepository,
    private val getBarcodeForPrintUseCase: GetBarcodeForPrintUseCase,
    private val getNewPrintMarkUseCase: GetNewPrintMarkUseCase,
    private val getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase
) : UseCase<List<PrinterData>, GetKmPrinterDataUseCase.Params>() {

    /**
     * Inputs for one print request: qty is the number of labels wanted, and printQty is copied
     * unchanged into each PrinterData's coefficient.
     */
    data class Params(
        val art: Art?,
        val sn: String?,
        val qty: Int,
        val printQty: String?,
        val replacedBarcode: String?,
        val barcodeArgs: BarcodeArgs?,
        val barcode: Barcode?,
        val bcTemplate: BarcodeTemplate?,
        val isNeedPrintPrice: Boolean,
    )

    /**
     * Checks run in order: no article, then a USUAL (unmarked) article, then a missing barcode
     * string, each with its own failure, before any repository or use-case call.
     */
    override suspend fun run(params: Params): Either<Failure, List<PrinterData>> {
        val art = params.art
        val barcode = params.barcode
        if (art == null) return Failure.FeatureFailure.PrintLabel.NoArtSelected.toLeft()
        if (art.markType == MarkType.USUAL) return Failure.FeatureFailure.PrintLabel.ThisArtIsNotMarkingType.toLeft()
        if (barcode?.barcode == null) return Failure.FeatureFailure.PrintLabel.NoKMForPrint.toLeft()
        /**
         * The printing type is read fresh from settings at this point, so a settings change takes
         * effect on the next call.
         */
        if (printSettings.printingType in arrayOf(PrintingType.BLUETOOTH, PrintingType.TO_FILE)) {
            return getKmPrinterDataForBluetoothOrFilePrintingType(
                params.sn,
                art,
                barcode,
                params.replacedBarcode,
                params.barcodeArgs,
                params.qty,
                params.printQty,
                params.bcTemplate,
                params.isNeedPrintPrice
            )
        } else if (art.markType != MarkType.USUAL) {
            return getKmPrinterDataForNotUsualMarkType(
                art,
                barcode,
                params.sn,
                params.qty,
                params.printQty,
                params.replacedBarcode,
                params.barcodeArgs,
                params.bcTemplate,
                params.isNeedPrintPrice
            )
        }
        return Failure.FeatureFailure.PrintLabel.KMPrintRestrictions.toLeft()
    }

    /**
     * A getter, not a stored value: every access calls settingsManager.print() again.
     */
    private val printSettings: PrintSettingsEntity
        get() = settingsManager.print()

    /**
     * Only GS1 and GS1 DataMatrix barcode types carry a GS1 string, and for them
     * modifiedGs1Barcode must be set, or the !! throws. Any other type, or a null barcodeArgs,
     * gives an empty string.
     */
    private fun getGS1barcode(barcodeArgs: BarcodeArgs?): String {
        return if (barcodeArgs?.barcodeType === BarcodeTypes.GS1
            || barcodeArgs?.barcodeType === BarcodeTypes.GS1_DATA_MATRIX
        ) {
            barcodeArgs.modifiedGs1Barcode!!
        } else ""
    }

    /**
     * The template name comes from the first template of type KIZ. It falls back to the
     * printTemplateKiz setting when the template lookup fails (getOrElse gives null) or finds no
     * KIZ template.
     */
    private fun getPrintMaskName(): PrintMaskName {
        val templateName: String?
        val templates = getPrinterTemplatesUseCase.run().getOrElse(null)
        if (templates != null) {
            val kizTemplate = templates.find { template -> template.templateType == PrinterTemplateType.KIZ }
            templateName = kizTemplate?.templateName ?: printSettings.printTemplateKiz
        } else {
            templateName = printSettings.printTemplateKiz
        }
        // The name is always paired with the fixed mask key "km".
        return PrintMaskName("km", templateName)
    }

    private suspend fun getKmPrinterDataForNotUsualMarkType(
        art: Art,
        barcode: Barcode,
        sn: String?,
        qty: Int,
        printQty: String?,
        replacedBarcode: String?,
        barcodeArgs: BarcodeArgs?,
        bcTemplate: BarcodeTemplate?,
        isNeedPrintPrice: Boolean
    ): Either<Failure, List<PrinterData>> {
        // The print barcode is built from the same inputs as on the Bluetooth/file path. A Left is
        // passed on before any PrinterData is made.
        val barcodeResult = getBarcodeForPrintUseCase.run(
            GetBarcodeForPrintUseCase.Params(
                art,
                barcode,
                replacedBarcode,
                barcodeArgs,
                bcTemplate,
                isNeedPrintPrice
            )
        )
        val printBarcode = when (barcodeResult) {
            is Either.Left -> return barcodeResult.a.toLeft()
            is Either.Right -> barcodeResult.b
        }
        val printerData = PrinterData()
        printerData.type = TypePrint.KM
        printerData.printMaskName = getPrintMaskName()
        printerData.sn = sn
        printerData.art = art
        // On this path no mark is attached to the label.
        printerData.printKiz = null
        printerData.barcode = printBarcode
        printerData.qty = qty
        printerData.coefficient = printQty
        // Falls back to an empty string when the barcode has no name.
        printerData.measureType = barcode?.name ?: ""
        printerData.gs1barcode = getGS1barcode(barcodeArgs)
        return listOf(printerData).toRight()
    }

    private suspend fun getKmPrinterDataForBluetoothOrFilePrintingType(
        sn: String?,
        art: Art,
        barcode: Barcode,
        replacedBarcode: String?,
        barcodeArgs: BarcodeArgs?,
        qty: Int,
        printQty: String?,
        bcTemplate: BarcodeTemplate?,
        isNeedPrintPrice: Boolean
    ): Either<Failure, List<PrinterData>> {
        // For each printing of single label for bluetooth or toFile type, we need to receive new km for each label
        val printerData = PrinterData()
        printerData.type = TypePrint.KM
        printerData.printMaskName = getPrintMaskName()
        printerData.sn = sn
        printerData.art = art
        printerData.qty = qty
        printerData.coefficient = printQty
        // The label count is checked against stored marks before the barcode is built, so a
        // shortage fails without calling GetBarcodeForPrintUseCase.
        val labelsQty = when (val kizQtyResult = getKizQty(art, qty)) {
            is Either.Left -> return kizQtyResult.a.toLeft()
            is Either.Right -> kizQtyResult.b
        }
        val barcodeResult = getBarcodeForPrintUseCase.run(
            GetBarcodeForPrintUseCase.Params(
                art,
                barcode,
                replacedBarcode,
                barcodeArgs,
                bcTemplate,
                isNeedPrintPrice
            )
        )
        when (barcodeResult) {
            is Either.Left -> return barcodeResult.a.toLeft()
            is Either.Right -> printerData.barcode = barcodeResult.b
        }
        // For example, qty 3 with 5 stored marks gives three PrinterData objects that share the
        // template fields and barcode, each with its own printKiz.
        val result: MutableList<PrinterData> = mutableListOf()
        for (i in 0 until labelsQty) {
            // A new mark is requested for each label in turn. A failure on any label returns that
            // Left and drops the labels already built.
            val printKizResult = getNewPrintMarkUseCase.run(GetNewPrintMarkUseCase.Params(art.id))
            // A new object per label is needed, because reusing printerData would give every list
            // entry the same printKiz.
            val labelData = PrinterData()
            labelData.type = printerData.type
            labelData.printMaskName = printerData.printMaskName
            labelData.sn = printerData.sn
            labelData.art = printerData.art
            labelData.qty = printerData.qty
            labelData.coefficient = printerData.coefficient
            labelData.barcode = printerData.barcode
            when (printKizResult) {
                is Either.Left -> return printKizResult.a.toLeft()
                is Either.Right -> labelData.printKiz = printKizResult.b
            }
            result.add(labelData) // Each label gets its own PrinterData object with its own mark
        }
        return result.toRight()
    }

    /**
     * Turns the stored mark count for the article into the number of labels to print, or a
     * failure.
     */
    private fun getKizQty(art: Art, printKizQty: Int): Either<Failure, Int> {
        return when (val kizCount = printKizsRepository.getKizCountByArtId(art.id)) {
            is Either.Left -> kizCount.a.toLeft()
            is Either.Right -> {
                // The repository count is converted with toInt() before any comparison.
                val kizCountNumber = kizCount.b.toInt()
                when {
                    // The -1 check comes first, so an article with no codes reports NoKMForPrint
                    // even when the quantity asked for is zero.
                    kizCountNumber == -1 -> {
                        // Нет кодов
                        Failure.FeatureFailure.PrintLabel.NoKMForPrint.toLeft()
                    }

                    printKizQty == 0 -> {
                        Failure.FeatureFailure.PrintLabel.KMQuantityCanNotBeZero.toLeft()
                    }

                    // For example, 7 labels against 5 stored marks fails here, while 5 labels
                    // against 5 marks passes.
                    printKizQty > kizCountNumber -> {
                        Failure.FeatureFailure.PrintLabel.NoKMForPrint.toLeft()
                    }

                    else -> {
                        // A negative quantity also reaches this branch, and the caller's loop then
                        // makes no labels and returns an empty list.
                        printKizQty.toRight()
                    }
                }
            }
        }
    }
}

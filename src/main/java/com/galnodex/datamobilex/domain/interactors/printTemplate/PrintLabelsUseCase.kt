/*
 * Picks one of three printer-data use cases from the current print settings and returns its
 * outcome as a list of printer data. Complex print is checked before KM print, and every other
 * setting falls through to label printing. The KM branch returns its result straight from run,
 * while the complex and label results are each wrapped into a one-item list.
 */
package com.galnodex.datamobilex.domain.interactors.printTemplate

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity

class PrintLabelsUseCase(
    private val settingsManager: SettingsManager,
    private val getComplexPrinterDataUseCase: GetComplexPrinterDataUseCase,
    private val getKmPrinterDataUseCase: GetKmPrinterDataUseCase,
    private val getLabelPrinterDataUseCase: GetLabelPrinterDataUseCase
) : UseCase<List<PrinterData>, PrintLabelsUseCase.Params>() {

    /**
     * The getter calls settingsManager.print() on every read, so the two flag checks in run each
     * fetch the settings again.
     */
    private val printSettings: PrintSettingsEntity get() = settingsManager.print()

    override suspend fun run(params: Params): Either<Failure, List<PrinterData>> {
        val art = params.art
        val qty = params.qty
        val printQty = params.printQty
        val sn = params.sn
        val replacedBarcode = params.replacedBarcode
        val barcodeArgs = params.barcodeArgs
        var barcode = params.barcode
        val bcTemplate = params.bcTemplate
        val needPrintPrice = params.needPrintPrice

        // Order matters: when both isComplexPrint and isKmPrint are true, the complex branch wins
        // and KM printing is never reached.
        val result = when {
            printSettings.isComplexPrint -> {
                getComplexPrinterDataUseCase.run(
                    GetComplexPrinterDataUseCase.Params(art, qty, barcodeArgs, barcode)
                )
            }

            printSettings.isKmPrint -> {
                // Leaves run at once and skips the one-item wrapping below, so this use case's
                // result is passed back to the caller as it is.
                return getKmPrinterDataUseCase.run(
                    GetKmPrinterDataUseCase.Params(
                        art,
                        sn,
                        qty,
                        printQty,
                        replacedBarcode,
                        barcodeArgs,
                        barcode,
                        bcTemplate,
                        needPrintPrice,
                    )
                )
            }

            else -> {
                // Without a barcode, build one from the barcode arguments
                if (barcode == null) {
                    barcode = Barcode()
                    // Falls back to an empty string when barcodeArgs is null or has no barcode. A
                    // barcode given in params is left as it is.
                    barcode.barcode = barcodeArgs?.barcode ?: ""
                }
                getLabelPrinterDataUseCase.run(
                    GetLabelPrinterDataUseCase.Params(
                        art,
                        sn,
                        qty,
                        printQty,
                        replacedBarcode,
                        barcodeArgs,
                        barcode,
                        bcTemplate,
                        needPrintPrice,
                    )
                )
            }
        }

        // Right(x) becomes Right(listOf(x)), holding one PrinterData, and a Left failure passes
        // through unchanged.
        return when (result) {
            is Either.Right -> Either.Right(listOf(result.b))
            is Either.Left -> Either.Left(result.a)
        }
    }

    /**
     * Fields come in a different order here than in the sub-use case Params, so they are passed by
     * position with care. qty is an Int, while printQty is a nullable String.
     */
    data class Params(
        val art: Art?,
        val sn: String?,
        val printQty: String?,
        val replacedBarcode: String?,
        val qty: Int,
        val barcodeArgs: BarcodeArgs?,
        val barcode: Barcode?,
        val bcTemplate: BarcodeTemplate?,
        val needPrintPrice: Boolean
    )
}

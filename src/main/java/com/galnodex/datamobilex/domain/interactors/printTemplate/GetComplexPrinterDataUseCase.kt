/*
 * Builds the PrinterData for a COMPLEX label print from scanned barcode arguments, and fails with
 * ScanBarcodeForPrint when no arguments are given. The raw barcode is parsed for GS1 AI tags,
 * giving null if the parse fails. For GS1 and GS1 DataMatrix types it is then rewritten into a
 * printer string prefixed with the bracketed type name, while other types reuse the precomputed
 * full barcode. The parsed tags, the modified GS1 barcode and the original arguments all travel
 * into the result.
 */
package com.galnodex.datamobilex.domain.interactors.printTemplate

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.TypePrint
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity
import com.galnodex.datamobilex.domain.interactors.barcode.ParseGs1AiTagsUseCase

class GetComplexPrinterDataUseCase(
    private val settingsManager: SettingsManager,
    private val parseGs1AiTagsUseCase: ParseGs1AiTagsUseCase
) : UseCase<PrinterData, GetComplexPrinterDataUseCase.Params>() {

    private val printSettings: PrintSettingsEntity get() = settingsManager.print()

    data class Params(val art: Art?, val qty: Int, val barcodeArgs: BarcodeArgs?, val barcode: Barcode?)

    override suspend fun run(params: Params): Either<Failure, PrinterData> {
        // The return inside let leaves run early, so the failure line is reached only when
        // barcodeArgs is null.
        params.barcodeArgs?.let {
            return getCodePrinterData(params.art, params.qty, it, params.barcode)
        }
        return Failure.FeatureFailure.PrintLabel.ScanBarcodeForPrint.toLeft()
    }

    private suspend fun getCodePrinterData(
        art: Art?,
        qty: Int,
        barcodeArgs: BarcodeArgs,
        barcode: Barcode?
    ): Either<Failure, PrinterData> {
        val rawBarcode = barcodeArgs.rawBarcode
        // A parse failure does not stop printing; it only leaves aiTags null in the result.
        val parsedGs1 =
            parseGs1AiTagsUseCase.run(ParseGs1AiTagsUseCase.Params(rawBarcode))
                .getOrElse(null)
        val isGs1Type =
            barcodeArgs.barcodeType == BarcodeTypes.GS1 || barcodeArgs.barcodeType == BarcodeTypes.GS1_DATA_MATRIX
        // GS1 separators are encoded for the printer, NUL characters are dropped
        val fullBarcode = if (isGs1Type) {
            "[${barcodeArgs.typeName}]" + barcodeArgs.rawBarcode?.replace("\u001D", "~d029")
                ?.replace("\u0000", "")
        } else {
            // Non-GS1 types fall back to an empty string when no full barcode was precomputed.
            barcodeArgs.fullBarcode ?: ""
        }
        // Only GS1 types carry a modified GS1 barcode, and the others get an empty string, so
        // gs1barcode is never null.
        val modifiedGs1Barcode = if (isGs1Type) {
            barcodeArgs.modifiedGs1Barcode ?: ""
        } else {
            ""
        }

        return PrinterData(
            type = TypePrint.COMPLEX,
            qty = qty,
            art = art,
            barcode = Barcode().apply {
                // The short barcode comes from the passed Barcode and is empty when none was
                // given; fullBarcode is the string built above.
                this.barcode = barcode?.barcode ?: ""
                this.fullBarcode = fullBarcode
            },
            gs1barcode = modifiedGs1Barcode,
            barcodeArgs = barcodeArgs,
            aiTags = parsedGs1
        ).toRight()
    }
}

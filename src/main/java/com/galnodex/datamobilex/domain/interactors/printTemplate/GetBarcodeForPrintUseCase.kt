/*
 * Works out which barcode a label should print for an article, based on three inputs: whether a
 * price is to be printed, whether price checking is on in the print settings, and whether a
 * barcode template was given. When a price is printed, GetBarcodeForPrintPriceUseCase builds a
 * full barcode that carries the chosen price. When no price is printed, a caller-supplied replaced
 * barcode is used, or else GetReplacedBarcodeUseCase is asked for one. In every other case the
 * incoming barcode comes back unchanged, and a Left from either delegate is passed straight
 * through.
 */
package com.galnodex.datamobilex.domain.interactors.printTemplate

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity
import com.galnodex.datamobilex.domain.interactors.GetBarcodeForPrintPriceUseCase
import com.galnodex.datamobilex.domain.interactors.GetReplacedBarcodeUseCase
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintVariant

class GetBarcodeForPrintUseCase(
    private val settingsManager: SettingsManager,
    private val getBarcodeForPrintPriceUseCase: GetBarcodeForPrintPriceUseCase,
    private val getReplacedBarcodeUseCase: GetReplacedBarcodeUseCase
) : UseCase<Barcode, GetBarcodeForPrintUseCase.Params>() {

    /**
     * The getter reads from SettingsManager on every access, so each check in run sees the current
     * settings rather than a value cached at construction.
     */
    private val printSettings: PrintSettingsEntity get() = settingsManager.print()

    data class Params(
        val art: Art,
        val barcode: Barcode,
        val replacedBarcode: String?,
        val barcodeArgs: BarcodeArgs?,
        val bcTemplate: BarcodeTemplate?,
        val isNeedPrintPrice: Boolean
    )

    override suspend fun run(params: Params): Either<Failure, Barcode> {
        val art = params.art
        val barcode = params.barcode
        val replacedBarcode = params.replacedBarcode
        val barcodeArgs = params.barcodeArgs
        val bcTemplate = params.bcTemplate
        val isNeedPrintPrice = params.isNeedPrintPrice
        return when {
            // Both special branches need isCheckPrice and a non-null template; if either is
            // missing, the else branch returns the input barcode as is.
            isNeedPrintPrice && printSettings.isCheckPrice && bcTemplate != null -> {
                val price =
                    if (art.priceDiscount > 0 && printSettings.printVariantForCheckPrice == PrintVariant.PROMO_ONLY)
                        art.priceDiscount
                    else
                        art.price
                when (val result = getBarcodeForPrintPriceUseCase.run(
                    GetBarcodeForPrintPriceUseCase.Params(
                        targetPrice = price,
                        inBarcode = barcode.barcode,
                        bcTemplate = bcTemplate
                    )
                )) {
                    is Either.Left -> Either.Left(result.a)
                    is Either.Right -> Either.Right(Barcode().apply {
                        // The scanned short barcode is kept, and the delegate's template result
                        // goes into fullBarcode.
                        this.barcode = barcode.barcode
                        fullBarcode = result.b
                    })
                }
            }

            !isNeedPrintPrice && printSettings.isCheckPrice && bcTemplate != null -> {
                // A replaced barcode from the caller wins without any lookup, and it is set only
                // as the barcode field.
                if (replacedBarcode != null) {
                    Barcode().apply {
                        this.barcode = replacedBarcode
                    }.toRight()
                } else {
                    when (val result = getReplacedBarcodeUseCase.run(
                        GetReplacedBarcodeUseCase.Params(
                            art = art,
                            currentBarcodeArgs = barcodeArgs,
                            bcTemplate = bcTemplate
                        )
                    )) {
                        is Either.Left -> Either.Left(result.a)
                        is Either.Right -> Either.Right(Barcode().apply {
                            // As in the price branch, the original short barcode stays and the
                            // replacement result becomes fullBarcode.
                            this.barcode = barcode.barcode
                            fullBarcode = result.b
                        })
                    }
                }
            }

            else -> barcode.toRight()
        }
    }
}

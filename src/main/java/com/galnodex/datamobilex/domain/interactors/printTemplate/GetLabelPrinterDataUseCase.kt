/*
 * Builds the PrinterData for an article label, but only when the article is present and the
 * license allows printing. The barcode comes first from GetBarcodeForPrintUseCase, and any failure
 * from it is returned as is. Only after it succeeds is the label template chosen: the article's
 * own template name, then a stored printer template of the matching type, then the print settings.
 * Articles with a price discount get the "promoart" mask and all others get "art". GS1 barcode
 * data is carried over only for GS1 barcode types.
 */
package com.galnodex.datamobilex.domain.interactors.printTemplate

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.PrinterTemplateType
import com.galnodex.datamobilex.common.enums.TypePrint
import com.galnodex.datamobilex.common.extensions.isWithPriceDiscount
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity

class GetLabelPrinterDataUseCase(
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val getBarcodeForPrintUseCase: GetBarcodeForPrintUseCase,
    private val getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase,
) : UseCase<PrinterData, GetLabelPrinterDataUseCase.Params>() {

    /**
     * Custom getter, so each access reads settingsManager.print() anew instead of caching the
     * settings at construction.
     */
    private val printSettings: PrintSettingsEntity get() = settingsManager.print()

    override suspend fun run(params: Params): Either<Failure, PrinterData> {
        // A missing article fails before the license is checked, so ArtNotFoundFailure takes
        // precedence over a license rejection.
        val art = params.art ?: return Either.Left(Failure.FeatureFailure.ArtNotFoundFailure)

        return if (licenseProvider.isAllowPrinting()) {
            getLabelPrinterData(
                params.sn,
                art,
                params.barcode,
                params.replacedBarcode,
                params.barcodeArgs,
                params.qty,
                params.printWeight,
                params.bcTemplate,
                params.needPrintPrice
            )
        } else Either.Left(Failure.FeatureFailure.PrintLabel.PrintRejectedByLicense)
    }

    private suspend fun getLabelPrinterData(
        sn: String?,
        art: Art,
        barcode: Barcode,
        replacedBarcode: String?,
        barcodeArgs: BarcodeArgs?,
        qty: Int,
        printWeight: String?,
        bcTemplate: BarcodeTemplate?,
        needPrintPrice: Boolean,
    ): Either<Failure, PrinterData> {
        val barcodeResult = getBarcodeForPrintUseCase.run(
            GetBarcodeForPrintUseCase.Params(
                art,
                barcode,
                replacedBarcode,
                barcodeArgs,
                bcTemplate,
                needPrintPrice
            )
        )
        // On Left the failure is forwarded unchanged and template loading is skipped entirely.
        return when (barcodeResult) {
            is Either.Left -> Either.Left(barcodeResult.a)
            is Either.Right -> {
                val barcodeForPrint = barcodeResult.b
                // A failure to load printer templates falls back to the settings' templates
                val templates = getPrinterTemplatesUseCase.run().getOrElse(null)
                // The template name is resolved in this order: art.printTemplateName, then the
                // first stored template whose type matches, then the settings value. For example,
                // a discounted article with no name of its own and no PROMO_ART entry uses
                // printTemplateDiscount.
                val labelTemplate =
                    if (art.isWithPriceDiscount()) {
                        PrintMaskName(
                            "promoart",
                            art.printTemplateName ?: templates?.find {
                                it.templateType == PrinterTemplateType.PROMO_ART
                            }?.templateName ?: printSettings.printTemplateDiscount
                        )
                    } else {
                        PrintMaskName(
                            "art",
                            art.printTemplateName ?: templates?.find {
                                it.templateType == PrinterTemplateType.ART
                            }?.templateName ?: printSettings.printTemplateArt
                        )
                    }
                // A null barcodeArgs makes the membership test false, so no GS1 data is sent. For
                // GS1 and GS1_DATA_MATRIX the modified barcode is passed, which may itself be
                // null, and for any other type an empty string is used.
                val gs1barcode =
                    if (barcodeArgs?.barcodeType in arrayOf(
                            BarcodeTypes.GS1,
                            BarcodeTypes.GS1_DATA_MATRIX
                        )
                    ) {
                        barcodeArgs?.modifiedGs1Barcode
                    } else {
                        ""
                    }

                Either.Right(PrinterData().apply {
                    type = TypePrint.ART
                    printMaskName = labelTemplate
                    this.sn = sn
                    this.art = art
                    this.barcode = barcodeForPrint
                    this.qty = qty
                    // printWeight goes into coefficient and the Barcode's name into measureType,
                    // while the barcode field holds barcodeForPrint rather than the incoming
                    // barcode.
                    coefficient = printWeight
                    measureType = barcode.name
                    this.gs1barcode = gs1barcode
                })
            }
        }
    }

    /**
     * art is nullable here only so that run can report ArtNotFoundFailure; every other field is
     * handed on unchanged.
     */
    data class Params(
        val art: Art?,
        val sn: String?,
        val qty: Int,
        val printWeight: String?,
        val replacedBarcode: String?,
        val barcodeArgs: BarcodeArgs?,
        val barcode: Barcode,
        val bcTemplate: BarcodeTemplate?,
        val needPrintPrice: Boolean,
    )

}

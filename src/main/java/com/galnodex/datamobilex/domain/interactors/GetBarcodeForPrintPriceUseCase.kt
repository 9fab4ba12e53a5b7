/*
 * Builds a price barcode by turning a float price into a rub string and a kop string sized to the
 * template's segments, then checking them and the input barcode against segment lengths before
 * BarcodeTemplatesManager fills the template. Each failed check, a missing total length and a null
 * result from the manager give the same BarcodeDoesNotMatchTemplate failure.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import java.text.DecimalFormat

class GetBarcodeForPrintPriceUseCase(
    private val barcodeTemplatesManager: BarcodeTemplatesManager
) : UseCase<String, GetBarcodeForPrintPriceUseCase.Params>() {

    data class Params(
        val targetPrice: Float,
        val inBarcode: String,
        val bcTemplate: BarcodeTemplate
    )

    @Suppress("SpellCheckingInspection")
    override suspend fun run(params: Params): Either<Failure, String> {
        val rubPrice = getRubFromArt(params.targetPrice, params.bcTemplate)
        val kopPrice = getKopFromArt(params.targetPrice, params.bcTemplate)

        /**
         * Segment lengths count both ends, end - start + 1, so a segment from 7 to 11 holds 5
         * characters; a missing segment counts as 1.
         */
        val lenRubInTemplate =
            (params.bcTemplate.priceRubSegment?.let { it.end - it.start } ?: 0) + 1
        val lenKopInTemplate =
            (params.bcTemplate.priceKopSegment?.let { it.end - it.start } ?: 0) + 1
        val lenInputBarcode =
            (params.bcTemplate.barcodeSegment?.let { it.end - it.start } ?: 0) + 1

        // Если строка цены не соответствует шаблону ШК, то возвращаем ошибку
        if ((lenRubInTemplate < rubPrice.length) || (lenKopInTemplate < kopPrice.length)
            || (lenInputBarcode != params.inBarcode.length)
        ) return Either.Left(Failure.FeatureFailure.CheckPrice.BarcodeDoesNotMatchTemplate)

        /**
         * A null totalLength becomes 0 and is rejected like a mismatch.
         */
        val totalBarcodeLength = params.bcTemplate.totalLength ?: 0
        if (totalBarcodeLength == 0) return Either.Left(Failure.FeatureFailure.CheckPrice.BarcodeDoesNotMatchTemplate)

        val resultBarcode: String? =
            barcodeTemplatesManager.convertTemplateToBarcode(
                bcTemplate = params.bcTemplate,
                barcodeValue = params.inBarcode,
                priceRub = rubPrice,
                priceKop = kopPrice
            )

        return resultBarcode?.let {
            Either.Right(resultBarcode)
        } ?: Either.Left(Failure.FeatureFailure.CheckPrice.BarcodeDoesNotMatchTemplate)
    }

    private fun getRubFromArt(targetPrice: Float, bcTemplate: BarcodeTemplate): String {
        val rubStr = if (targetPrice == 0f) "0" else targetPrice.formatUI(true).substringBefore(".")
        val priceRubSegmentKod = bcTemplate.priceRubSegment?.let { it.end - it.start } ?: 0

        // The pattern has one zero per segment position, so DecimalFormat left-pads: in a
        // 4-character segment, 12 becomes 0012. It never truncates, so a longer rub part survives
        // here and is caught by the length check in run.
        val period = StringBuilder()
        for (i in 0 until priceRubSegmentKod + 1) {
            period.append("0")
        }

        return DecimalFormat(period.toString()).format(rubStr.toInt())
    }

    @Suppress("UNUSED_VARIABLE")
    private fun getKopFromArt(targetPrice: Float, bcTemplate: BarcodeTemplate): String {
        val kopStr =
            if (targetPrice == 0f) ""
            else (targetPrice.formatUI(true).let { if (it.contains(".")) it else "." })
                .substringAfter(".")

        val priceKopSegmentKod = bcTemplate.priceKopSegment?.let { it.end - it.start } ?: 0
        // The kop part is right-padded with zeros to the segment length: text 5 in a 2-character
        // segment becomes 50. A zero price or text without a dot gives an empty kop part, which
        // becomes all zeros; longer text is kept and rejected in run.
        val fillZeroCount = priceKopSegmentKod + 1 - kopStr.length

        val period = StringBuilder(kopStr)
        for (i in 0 until if (fillZeroCount > 0) fillZeroCount else 0) {
            period.append("0")
        }
        return period.toString()
    }
}

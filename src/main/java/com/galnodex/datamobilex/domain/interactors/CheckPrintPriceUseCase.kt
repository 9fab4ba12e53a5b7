/*
 * Compares the price encoded in a scanned barcode with an article's price and, when they differ,
 * builds a copy of the barcode with its price segments rewritten from the article. The template
 * supplies the decoded rouble and kopeck strings plus 1-based inclusive segment positions. Segment
 * lengths drive both the fitting checks and the zero padding of the replacement digits. Exceptions
 * raised in run's flow, such as template price text that does not parse as a number, become
 * PriceNumericFormatFailure.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintVariant

import java.text.DecimalFormat

class CheckPrintPriceUseCase : UseCase<CheckPrintPriceUseCase.ResultCheckPrice, CheckPrintPriceUseCase.Params>() {
    /**
     * The discounted price is the reference only for PROMO_ONLY and NO_DISCOUNT_ONLY with a
     * positive discount; a null print variant or any other variant compares against the regular
     * price.
     */
    override suspend fun run(params: Params): Either<Failure, ResultCheckPrice> {
        // Во первых проверяю цена записанная в барконде совпадеате с ценой в артикуле
        val artPrice = if (params.art.priceDiscount > 0
            && listOf(PrintVariant.PROMO_ONLY, PrintVariant.NO_DISCOUNT_ONLY).contains(params.printVariant)
        ) params.art.priceDiscount else params.art.price
        return try {
            val priceBarcode = getPriceFromBc(params.bcTemplate)
            // Exact float equality: template "0012" and "50" parse via "0012.50" to 12.5f and
            // match an article price of 12.5f.
            if (artPrice == priceBarcode) {
                ResultCheckPrice(barcodePrice = priceBarcode).toRight()
            } else {
                // Если цены не совпали, подготавливаю штрихкод с ценой, взятой из артикула,
                // и проверяю длины целой и дробной части цены по сегментам шаблона
                val replacedBarcode = getReplacedBarcode(params.art, params.bcTemplate, params.barcodeArgs)
                val isCorrectRubPrice = checkIsCorrectRubLength(params.art, params.bcTemplate)
                val isCorrectKopPrice = checkIsCorrectKopLength(params.art, params.bcTemplate)
                // Длина штрихкода после замены цены должна быть равна длине исходного штрихкода
                val isReplacedBarcodeCorrect = params.barcodeArgs?.barcode?.length == replacedBarcode.length
                if (isCorrectRubPrice && isCorrectKopPrice
                    && params.barcodeArgs?.barcode != null && isReplacedBarcodeCorrect
                ) ResultCheckPrice(barcodePrice = priceBarcode, replacedBarcode = replacedBarcode).toRight()
                else Failure.FeatureFailure.CheckPrice.PriceDoesNotMatchBarcodeTemplate.toLeft()
            }
        } catch (e: Exception) {
            // An exception without a message yields an empty message string.
            Failure.FeatureFailure.CheckPrice.PriceNumericFormatFailure(message = e.message ?: "").toLeft()
        }
    }

    // Получить цену из штрихкода
    private fun getPriceFromBc(bcTemplate: BarcodeTemplate): Float =
        "${bcTemplate.priceRub}.${bcTemplate.priceKop}".toFloat()

    // Проверка на максимально допустимую длину поля Цена Целая часть (Руб)
    private fun checkIsCorrectRubLength(art: Art, bcTemplate: BarcodeTemplate): Boolean {
        // Segments are inclusive, so start 8 and end 11 allow 4 digits, and a template without a
        // rouble segment allows 1; Float.toString of 123.5f gives "123.5", which is 3 rouble
        // digits and fits.
        val correctLength = (bcTemplate.priceRubSegment?.run { end - start } ?: 0) + 1
        // Тут получаю длину целой части цены в артикуле
        val priceRubLength = art.price.toString().substringBefore(".").length
        return (priceRubLength <= correctLength)
    }

    // Проверка на максимально допустимую длину поля Цена Дробная часть (Коп).
    private fun checkIsCorrectKopLength(art: Art, bcTemplate: BarcodeTemplate): Boolean {
        // Тут получаю длину цены в коп. (пустая или однозначная дробная часть дополняется нулём)
        val correctLength = (bcTemplate.priceKopSegment?.run { end - start } ?: 0) + 1
        // Counts the digits after the point in Float.toString, padded to at least two: 12.5f
        // counts as "50" (2), while 12.345f counts 3 and fails a two-character segment.
        val priceKopLength = art.price.toString().substringAfter(".").let {
            var kop = it
            if (kop.isEmpty() || kop.length == 1) kop += "0"
            kop
        }.length
        return (priceKopLength <= correctLength)
    }

    /*
    * Заменяет в исходном штрихкоде символы сегментов рублей и копеек
    * на цену, взятую из артикула.
    */
    private fun getReplacedBarcode(art: Art, bcTemplate: BarcodeTemplate, currentBarcodeArgs: BarcodeArgs?): String {
        // Working copy of the scanned barcode, edited in place so the result keeps the original
        // length; a null barcode gives an empty array and an empty result.
        val barcodeSymbols = currentBarcodeArgs?.barcode?.toCharArray() ?: charArrayOf()
        val convertedRub = getRubFromArt(art, bcTemplate)
        bcTemplate.priceRubSegment?.let { place ->
            var currentSymbolIndex = 0
            var currentIndexInConvertedRub = 0
            // Visits every barcode position and overwrites only those inside the 1-based inclusive
            // segment, taking rouble characters left to right; segment positions beyond the
            // barcode's end are never reached.
            barcodeSymbols.forEach { currentSymbolOfOrigin ->
                if (currentSymbolIndex >= place.start - 1
                    && currentSymbolIndex <= place.end - 1
                ) {
                    barcodeSymbols[currentSymbolIndex] = convertedRub[currentIndexInConvertedRub]
                    currentIndexInConvertedRub += 1
                }
                currentSymbolIndex++
            }
        }
        val convertedKop = getKopFromArt(art, bcTemplate)
        bcTemplate.priceKopSegment?.let { place ->
            var currentSymbolIndex = 0
            var currentIndexInConvertedKop = 0
            // Same positional overwrite for the kopeck segment, applied after the rouble pass on
            // the same array.
            barcodeSymbols.forEach { currentSymbolOfOrigin ->
                if (currentSymbolIndex >= place.start - 1
                    && currentSymbolIndex <= place.end - 1
                ) {
                    barcodeSymbols[currentSymbolIndex] = convertedKop[currentIndexInConvertedKop]
                    currentIndexInConvertedKop += 1
                }
                currentSymbolIndex++
            }
        }
        return barcodeSymbols.joinToString("") { it.toString() }
    }

    private fun getRubFromArt(art: Art, bcTemplate: BarcodeTemplate): String {
        val strBuilder = StringBuilder()
        // A zero price is short-circuited to "0"; otherwise the integer part is taken from the
        // formatUI text.
        val rubFromString = if (art.price == 0F) "0" else art.price.formatUI(true).substringBefore(".")
        val correctLength = (bcTemplate.priceRubSegment?.run { end - start } ?: 0) + 1
        for (i in 0 until correctLength) {
            strBuilder.append("0")
        }
        // A pattern of N zeros makes DecimalFormat left-pad to at least N digits: segment length 4
        // and 45 roubles give "0045". Longer numbers keep all their digits, and only the first N
        // reach the barcode.
        return DecimalFormat(strBuilder.toString()).format(rubFromString.toInt())
    }

    private fun getKopFromArt(art: Art, bcTemplate: BarcodeTemplate): String {
        val strBuilder = StringBuilder()
        // A zero price, or formatted text without a point, leaves no kopeck digits, so the segment
        // is filled entirely with zeros.
        val kopFromString = if (art.price == 0F) ""
        else art.price.formatUI(true).let { formattedPrice ->
            if (formattedPrice.contains(".")) formattedPrice else "."
        }.substringAfter(".")
        strBuilder.append(kopFromString)
        // Pads on the right because these are fractional digits: "5" in a two-character segment
        // becomes "50". If the text is already longer, the count is negative and nothing is added.
        val correctLength = (bcTemplate.priceKopSegment?.run { end - start } ?: 0) + 1 - kopFromString.length
        for (i in 0 until correctLength) {
            strBuilder.append("0")
        }
        return strBuilder.toString()
    }

    data class Params(
        val art: Art,
        val barcodeArgs: BarcodeArgs?,
        val bcTemplate: BarcodeTemplate,
        val printVariant: PrintVariant?
    )

    /**
     * replacedBarcode is set only on the mismatch path that passed every check, while barcodePrice
     * holds the price decoded from the template in both success cases.
     */
    data class ResultCheckPrice(
        val barcodePrice: Float = 0f,
        val replacedBarcode: String? = null
    )
}

/*
 * Builds a new barcode string by overwriting the price digits in the current barcode with the
 * article's price, using the template's rouble and kopeck segments. `run` copies the barcode into
 * a char array. It writes the rouble digits from `getRubFromArt`, then the kopeck digits from
 * `getKopFromArt`, into the 1-based inclusive positions of each segment. It joins the array back
 * into a string. A null current barcode gives an empty array, so the result is an empty string.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import java.text.DecimalFormat

class GetReplacedBarcodeUseCase : UseCase<String, GetReplacedBarcodeUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, String> {
        // Segment positions index into this array. Positions past its length are never written.
        val cbaChars = params.currentBarcodeArgs?.barcode?.toCharArray() ?: charArrayOf()

        val rubFromArt = getRubFromArt(params.art, params.bcTemplate)
        var rubIndexToSet = 0
        params.bcTemplate.priceRubSegment?.apply {
            cbaChars.forEachIndexed { index, _ ->
                if (index >= start-1 && index <= end-1) {
                    cbaChars[index] = rubFromArt[rubIndexToSet]
                    rubIndexToSet++
                }
            }
        }

        val kopFromArt = getKopFromArt(params.art, params.bcTemplate)
        var kopIndexToSet = 0
        params.bcTemplate.priceKopSegment?.apply {
            cbaChars.forEachIndexed { index, _ ->
                if (index >= start-1 && index <= end-1) {
                    cbaChars[index] = kopFromArt[kopIndexToSet]
                    kopIndexToSet++
                }
            }
        }

        return Either.Right(
                cbaChars.fold("") { barcode, char -> "$barcode$char" })
    }

    private fun getRubFromArt(art: Art, bcTemplate: BarcodeTemplate): String {
        val sb = StringBuilder()
        // A zero price becomes "0". Otherwise only the integer part before the dot in the
        // formatted price is kept.
        val rubString = if (art.price == 0f) "0" else art.price.formatUI(true).substringBefore(".")
        // Segment width is end - start + 1 (8..10 gives 3), or 1 with no rouble segment.
        val chars = bcTemplate.priceRubSegment?.run { end - start }.let {
            (it ?: 0) + 1
        }
        for (i in 0 until chars) sb.append("0")
        // The pattern of width zeros left-pads the roubles. With width 3, 5 becomes "005" and 123
        // stays "123".
        return DecimalFormat(sb.toString()).format(rubString.toInt())
    }

    private fun getKopFromArt(art: Art, bcTemplate: BarcodeTemplate): String {
        val kops = StringBuilder()
        // Zero price, or a formatted price without a dot, yields no kopeck digits. The padding
        // below then makes them all zeros.
        val kopString = if (art.price == 0f) "" else {
            val priceString = art.price.formatUI(true)
            (if(priceString.contains(".")) priceString else ".")
                    .substringAfter(".")
        }
        kops.append(kopString)
        val chars = bcTemplate.priceKopSegment?.run { end - start }.let {
            (it ?: 0) + 1
        }
        // Pads on the right to the segment width. With width 2, "5" becomes "50" and "" becomes
        // "00".
        for (i in 0 until (chars - kopString.length)) kops.append("0")
        return kops.toString()
    }

    data class Params(
            val art: Art,
            val currentBarcodeArgs: BarcodeArgs?,
            val bcTemplate: BarcodeTemplate
    )
}

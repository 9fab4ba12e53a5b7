/*
 * Parses a typed quantity into a Float, allowing at most 7 characters before the first dot and at
 * most countDecimalSymbols after it. The text is split once on the first dot, and the checks run
 * in a fixed order, each mapping to its own GetQty failure. A missing whole part becomes "0", so
 * ".5" parses as 0.5. Text that passes the length checks but that Float parsing rejects, such as
 * "12a" or "1.2.3" (fraction "2.3"), ends as ConvertError.
 */
package com.galnodex.datamobilex.domain.interactors.doc.commit_art

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

class DocGetFloatQtyFromTextUseCase() : UseCase<Float, DocGetFloatQtyFromTextUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Float> {

        var measureStr = ""
        var wholeStr = params.textQuantity
        var fracStr = ""

        // Text made only of spaces counts as empty, but the spaces are stripped only for this
        // check.
        if (params.textQuantity.replace(" ", "").isEmpty()) {
            return FeatureFailure.Document.CommitArt.GetQty.IsEmpty.toLeft()
        }
        var dotContained = false
        if (params.textQuantity.contains(".")) {
            dotContained = true
            val quantComps = params.textQuantity.split(".", limit = 2)
            wholeStr = quantComps[0]
            fracStr = quantComps[1]
        }

        return try {
            // Raw characters are counted, so "12345678" fails while "1234567.5" passes.
            if (wholeStr.length > 7) {
                FeatureFailure.Document.CommitArt.GetQty.IntegerPartOver7Chars.toLeft()
            } else if (params.countDecimalSymbols == 0 && dotContained) {
                FeatureFailure.Document.CommitArt.GetQty.FractionalPartOver0Chars.toLeft()
            } else if (fracStr.length > params.countDecimalSymbols) {
                FeatureFailure.Document.CommitArt.GetQty.FractionalPartOverNChars(params.countDecimalSymbols).toLeft()
            } else if (wholeStr.isEmpty() && fracStr.isEmpty()) {
                FeatureFailure.Document.CommitArt.GetQty.IsEmpty.toLeft()
            } else {
                if (fracStr.isNotEmpty() && wholeStr.isEmpty()) {
                    wholeStr = "0"
                }
                if (wholeStr.isNotEmpty() && fracStr.isNotEmpty()) {
                    measureStr = "$wholeStr.$fracStr"
                } else {
                    measureStr = wholeStr
                }
                // String -> Float
                measureStr.toFloat().toRight()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FeatureFailure.Document.CommitArt.GetQty.ConvertError(e).toLeft()
        }
    }

    /**
     * With the default of 3, "1.2345" fails with FractionalPartOverNChars(3).
     */
    data class Params(val textQuantity: String, val countDecimalSymbols: Int = 3)
}

/*
 * Checks whether the detail quantities, added to the quantity already in the document's pack,
 * exceed the template's required pack quantity. Going over gives a box or pallet failure, chosen
 * by the task's pack mode; otherwise the result is Right(true). An exception raised during the
 * check has its stack trace printed and becomes an Error failure.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

class DocCheckQtyInPackPalletArtsUseCase : UseCase<Boolean, DocCheckQtyInPackPalletArtsUseCase.Params>() {

    data class Params(val doc: Doc, val docDetailsList: List<DocDetails>, val taskSettings: DocTaskSettings)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return try {
            // The sum is a Float starting at 0f, so an empty list adds nothing; lines of 2 and 3
            // give 5.
            val qty = params.docDetailsList.fold(0f) { sum, details -> sum + details.qty }

            // Reaching the limit exactly passes: with qtyInPack 5 and requiredPackQty 10, a sum of
            // 5 gives 10 and is allowed, while 6 fails.
            if (qty + params.doc.qtyInPack > params.doc.template.requiredPackQty) {
                // Any pack mode other than BOX is reported as a pallet overflow.
                if (params.taskSettings.usePackMode == UsePack.BOX) {
                    return Failure.FeatureFailure.Document.CheckQtyInPackPalletArts.QtyInBoxExceeded.toLeft()
                } else {
                    return Failure.FeatureFailure.Document.CheckQtyInPackPalletArts.QtyInPalletExceeded.toLeft()
                }
            }
            true.toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.FeatureFailure.Document.CheckQtyInPackPalletArts.Error(e).toLeft()
        }
    }
}

/*
 * Checks, before a row is inserted into a document, that the quantity in the current box or pallet
 * will not pass the template's required pack quantity. run delegates to a guard that skips the
 * check unless the document's pack settings call for it. Otherwise the pack sum is read from
 * PacksRepository and stored on doc.qtyInPack before the limit is compared. The result is None on
 * success, the repository failure unchanged, or a box or pallet failure chosen by the pack mode.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.entities.DocInfo

class DocCheckBeforeInsertRowUseCase(
    private val packRepository: PacksRepository,
) : SimpleUseCase {
    fun run(
        doc: Doc,
        docInfo: DocInfo,
        docDetails: DocDetails
    ): Either<Failure, UseCase.None> {
        return checkQtyInPackIfNeed(
            doc = doc,
            docInfo = docInfo,
            docDetails = docDetails
        )
    }

    private fun checkQtyInPackIfNeed(
        doc: Doc,
        docInfo: DocInfo,
        docDetails: DocDetails
    ): Either<Failure, UseCase.None> {
        // When the document is not in box or pallet mode with a required quantity, the repository
        // is not called at all.
        if (!docInfo.isBoxOrPalletAndRequiredQtyInPack(doc)) {
            return UseCase.None.toRight()
        }
        return checkQtyInPack(
            doc = doc,
            docInfo = docInfo,
            docDetails = docDetails
        )
    }

    private fun checkQtyInPack(
        doc: Doc,
        docInfo: DocInfo,
        docDetails: DocDetails
    ): Either<Failure, UseCase.None> {
        val requiredItemSettings = doc.getSettingsByType(operationType = docInfo.operationType)
        // A null pack is sent as an empty string rather than skipping the lookup.
        val sumQtyInPackEither = packRepository.getSumQtyInPackEither(
            docOutId = doc.outID,
            pack = docInfo.pack ?: "",
            docType = docInfo.operationType
        )
        when (sumQtyInPackEither) {
            is Either.Left -> return Either.Left(sumQtyInPackEither.a)
            is Either.Right -> {
                // The sum is truncated to Int and written onto doc, which isOverQtyInPack reads
                // next; the change stays on the shared doc object afterwards.
                doc.qtyInPack = sumQtyInPackEither.b.toInt()
                if (isOverQtyInPack(doc = doc, docInfo = docInfo, docDetails = docDetails)) {
                    // Any mode other than BOX, pallet included, gets the pallet failure.
                    if (requiredItemSettings.usePackMode == UsePack.BOX) {
                        return Failure.FeatureFailure.Document.BeforeInsertRow.VerifyQtyInBoxExceeded.toLeft()
                    } else {
                        return Failure.FeatureFailure.Document.BeforeInsertRow.VerifyQtyInPalletExceeded.toLeft()
                    }
                }
                return UseCase.None.toRight()
            }
        }
    }

    private fun isOverQtyInPack(doc: Doc, docInfo: DocInfo, docDetails: DocDetails): Boolean {
        // Repeats the caller's guard, so on its own it returns false for a document that does not
        // need the check.
        if (!docInfo.isBoxOrPalletAndRequiredQtyInPack(doc)) {
            return false
        }
        // Adds the row's quantity, scaled by the barcode coefficient, to what is already packed.
        // For example, 8 packed plus qty 2 times coef 6 gives 20, which exceeds a limit of 18 but
        // not a limit of 20, since an equal total passes.
        if ((doc.qtyInPack + docDetails.qty * docDetails.barcode.coef) > doc.template.requiredPackQty) {
            return true
        }
        return false
    }
}

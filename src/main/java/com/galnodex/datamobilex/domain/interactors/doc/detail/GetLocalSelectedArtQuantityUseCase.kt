/*
 * Works out how much of an article has already been logged locally for a document and operation
 * type, by picking one of three repository sum queries. The choice depends on whether the article
 * is itself a kit, sits inside a collected kit, or stands alone. Kits flagged isMarking go to the
 * marking-kit query along with the kit's full barcode, and other kits go to the plain kit query.
 * The repository's Either result is returned unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocCollectedKit

class GetLocalSelectedArtQuantityUseCase(
    private val docDetailsRepository: DocDetailsRepository,
) : UseCase<Float, GetLocalSelectedArtQuantityUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Float> {
        return if (params.isKit) {
            // When isKit is set, the article itself is the kit, so params.artId fills the kit slot
            // and the component slot is null.
            if (params.collectedKit != null && params.collectedKit.isMarking) {
                // Это уже набор готовый по умному набору
                docDetailsRepository.getSumQtyLogInMarkingKit(
                    params.docId,
                    params.artId,
                    null,
                    params.operationType,
                    params.collectedKit.barcodeFull
                )
            } else {
                docDetailsRepository.getSumQtyLogInKit(
                    params.docId,
                    params.artId,
                    null,
                    params.operationType
                )
            }
        } else if (params.collectedKit != null) {
            // Here the article is a component of collectedKit, so the kit's artId goes first and
            // params.artId second. This is the reverse of the isKit branch.
            if (params.collectedKit.isMarking) {
                // Это уже набор готовый по умному набору
                docDetailsRepository.getSumQtyLogInMarkingKit(
                    params.docId,
                    params.collectedKit.artId,
                    params.artId,
                    params.operationType,
                    params.collectedKit.barcodeFull,
                )
            } else {
                // Это уже набор
                docDetailsRepository.getSumQtyLogInKit(
                    params.docId,
                    params.collectedKit.artId,
                    params.artId,
                    params.operationType
                )
            }
        } else {
            // Used when the article is neither a kit nor inside a collected kit. isKitEnabled is
            // passed as needExcludeKitLogs, so with kits enabled the query is asked to leave out
            // kit logs.
            docDetailsRepository.getSumQtyFromLogByDocIdArtId(
                docId = params.docId,
                artId = params.artId,
                operationType = params.operationType,
                needExcludeKitLogs = params.isKitEnabled
            )
        }

    }

    /**
     * isKit is checked before collectedKit. So when isKit is true, a non-null collectedKit only
     * supplies isMarking and barcodeFull, and params.artId is still used as the kit id.
     */
    data class Params(
        val operationType: OperationType,
        val docId: String,
        val artId: String,
        val isKit: Boolean,
        val collectedKit: DocCollectedKit?,
        val isKitEnabled: Boolean
    )
}

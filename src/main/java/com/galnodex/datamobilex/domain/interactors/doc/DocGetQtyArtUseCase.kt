/*
 * Reads the article quantity recorded in the log for a document and operation type. The query uses
 * the parent document's outID when one applies, and the repository's Either is returned as is.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.ScanInfo

class DocGetQtyArtUseCase(private val docDetailsRepository: DocDetailsRepository) :
    UseCase<Int, DocGetQtyArtUseCase.Params>() {

    data class Params(val doc: Doc, val operationType: OperationType)

    data class Result(
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    )

    override suspend fun run(params: Params): Either<Failure, Int> {
        val doc = params.doc
        val operationType = params.operationType

        // Child documents are counted against their parent document when one is set
        val parentDocOutId = when {
            doc.isParent -> doc.outID
            !doc.isParent && doc.parentDocOutId.isNotEmpty() -> doc.parentDocOutId
            else -> doc.outID
        }

        return docDetailsRepository.getQtyArtInLogEither(
            operationType,
            parentDocOutId
        )
    }
}

/*
 * Loads the saved form values for a document, either for one article or for one row.
 */
package com.galnodex.datamobilex.domain.interactors.doc.additionalforms

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormContentsRepository
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity

class GetFormValuesUseCase(
    private val docFormContentsRepository: DocFormContentsRepository
) : UseCase<List<DocFormContentEntity>, GetFormValuesUseCase.Params>() {

    data class Params(
        val docId: String,
        val artId: String,
        val rowId: Int?
    )

    override suspend fun run(params: Params): Either<Failure, List<DocFormContentEntity>> {
        /**
         * A rowId of null or 0 means the lookup uses docId and artId. Any other rowId reads by row
         * alone and ignores docId and artId.
         */
        return if (params.rowId == null || params.rowId == 0)
            docFormContentsRepository.getDocStepValuesByDocIdAndArtIdEither(
                params.docId, params.artId
            ) else docFormContentsRepository.getDocStepValuesByRowIdEither(params.rowId)
    }
}

/*
 * Fetches the distinct EGAIS names found in one document from the EGAIS arts repository, returning
 * Either a Failure or the list of names.
 */
package com.galnodex.datamobilex.domain.interactors.docFilter

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.EgaisArtsRepository

class GetUniqueEgaisNamesInDocUseCase(private val egaisArtsRepository: EgaisArtsRepository) :
    UseCase<List<String>, GetUniqueEgaisNamesInDocUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<String>> =
        egaisArtsRepository.getUniqueArtEgaisNamesInDoc(params.docId)

    /**
     * Only the document id is needed, and run passes it through unchanged.
     */
    data class Params(val docId: String)
}

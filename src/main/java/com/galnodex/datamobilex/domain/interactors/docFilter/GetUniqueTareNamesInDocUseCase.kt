/*
 * Fetches the distinct tare names in one document from the document details repository, returning
 * Either a Failure or the list of names.
 */
package com.galnodex.datamobilex.domain.interactors.docFilter

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

class GetUniqueTareNamesInDocUseCase(private val docDetailsRepository: DocDetailsRepository) :
    UseCase<List<String>, GetUniqueEgaisNamesInDocUseCase.Params>() {

    /**
     * run is typed on GetUniqueEgaisNamesInDocUseCase.Params, so callers must build that type, and
     * only its docId is read.
     */
    override suspend fun run(params: GetUniqueEgaisNamesInDocUseCase.Params): Either<Failure, List<String>> =
        docDetailsRepository.getUniqueTareNamesInDoc(params.docId)

    data class Params(val docId: String)
}

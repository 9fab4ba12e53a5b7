/*
 * Fetches the distinct values of one chosen article attribute within one document through the arts
 * repository, returning Either a Failure or the list of strings.
 */
package com.galnodex.datamobilex.domain.interactors.docFilter

import com.galnodex.datamobilex.common.enums.ArtAttributeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtsRepository

class GetUniqueArtAttributesInDocUseCase(private val artsRepository: ArtsRepository) :
    UseCase<List<String>, GetUniqueArtAttributesInDocUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<String>> =
        artsRepository.getUniqueArtAttributesInDoc(params.docId, params.attribute)

    /**
     * Both fields are passed unchanged to the repository call.
     */
    data class Params(val docId: String, val attribute: ArtAttributeType)
}

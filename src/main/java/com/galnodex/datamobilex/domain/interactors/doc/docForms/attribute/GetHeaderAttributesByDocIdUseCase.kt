/*
 * Fetches one document's header attributes, keyed by attribute number, straight from
 * DocFormHeaderAttributesRepository.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

class GetHeaderAttributesByDocIdUseCase(
    private val docFormsHeaderAttributesRepository: DocFormHeaderAttributesRepository,
) : UseCase<Map<DocFormAttributeNumber, DocFormAttributeEntity>, GetHeaderAttributesByDocIdUseCase.Params>() {

    /**
     * No mapping is done here: the repository's Failure or map is returned as it is, and the map
     * keys allow at most one attribute per number.
     */
    override suspend fun run(params: Params): Either<Failure, Map<DocFormAttributeNumber, DocFormAttributeEntity>> =
        docFormsHeaderAttributesRepository.getHeaderAttributesByDocId(params.docOutId)

    data class Params(val docOutId: String)
}

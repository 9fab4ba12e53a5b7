package com.galnodex.datamobilex.domain.interactors.docFilter

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

/**
 * UseCase для получения реквизитов формы по идентификатору документа и флагу атрибуту, которые нужно запечатлять в журнале
 * и/или в задании
 */
class GetDocFormRowAttributesByDocIdUseCase(
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository
) : UseCase<List<DocFormAttributeEntity>, GetDocFormRowAttributesByDocIdUseCase.Params>() {

    /**
     * @param docId идентификатор документа
     * @param attributeNumber номер реквизита
     */
    data class Params(
        val docId: String,
        val attributeNumber: DocFormAttributeNumber,
    )

    /**
     * Pure pass-through: the repository result, including any Left, is returned unchanged. The
     * repository query alone decides which attributes count as log and task ones; the attribute
     * number is passed on as given.
     */
    override suspend fun run(params: Params): Either<Failure, List<DocFormAttributeEntity>> {
        return docFormRowAttributesRepository.getLogAndTaskAttributesByDocId(
            params.docId, params.attributeNumber
        )
    }

}

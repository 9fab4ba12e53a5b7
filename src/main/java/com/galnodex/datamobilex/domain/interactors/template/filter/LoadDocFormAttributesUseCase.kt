/*
 * Gathers one header attribute per document for a given attribute number, taken from an explicit
 * list of document ids or from all documents of a template. run resolves the ids through
 * getDocIds, passes any failure on unchanged, then asks the header-attributes repository about
 * each id.
 */
package com.galnodex.datamobilex.domain.interactors.template.filter

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

class LoadDocFormAttributesUseCase(
    private val docsRepository: DocsRepository,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository
) : UseCase<List<DocFormAttributeEntity>, LoadDocFormAttributesUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, List<DocFormAttributeEntity>> =
        when (val docIds = getDocIds(params)) {
            is Either.Left -> Either.Left(docIds.a)
            is Either.Right -> Either.Right(
                docIds.b.mapNotNull { docId ->
                    docFormHeaderAttributesRepository.getHeaderAttribute(
                        docId, params.attributeNumber
                    ).getOrElse(null)
                }
            )
        }

    private fun getDocIds(params: Params): Either<Failure, List<String>> =
        if (params.docIds == null)
            /**
             * Ids come from the template's documents, using each outID, only when docIds is null;
             * an empty list is used as given and yields an empty result.
             */
            when (val docs = docsRepository.getAllByTemplateId(params.templateId)) {
                is Either.Left -> Either.Left(docs.a)
                is Either.Right -> Either.Right(docs.b.map { doc -> doc.outID })
            }
        else params.docIds.toRight()

    data class Params(
        val docIds: List<String>?,
        val templateId: String,
        val attributeNumber: DocFormAttributeNumber
    )
}

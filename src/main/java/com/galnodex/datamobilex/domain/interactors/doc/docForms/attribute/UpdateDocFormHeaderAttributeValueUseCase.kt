/*
 * Saves a value entered for a document form header attribute, then brings the document's local
 * status back to USUAL when needed. run builds a DocFormAttributeEntity from the document, the
 * form and the value's string and display-name forms. It upserts the entity through the repository
 * and only on success goes on to updateDocStatus.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.ifEitherOrNone
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase

class UpdateDocFormHeaderAttributeValueUseCase(
    private val resourcesProvider: ResourcesProvider,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase
) : UseCase<None, UpdateDocFormHeaderAttributeValueUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, None> =
        when {
            // An unfilled value saves nothing and leaves the status as it is, returning None.
            params.enterValue.isFilled() ->
                DocFormAttributeEntity(
                    params.doc.outID,
                    params.docForm.attributeNum,
                    params.docForm.formId!!,
                    params.enterValue.toStringValue(),
                    params.enterValue.toStringValueName(resourcesProvider)
                )
                    .let { docFormHeaderAttributesRepository.updateOrInsertHeaderAttribute(it) }
                    .let { result ->
                        when (result) {
                            is Either.Left -> Either.Left(result.a)
                            is Either.Right -> updateDocStatus(params.doc)
                        }
                    }
            else -> None.toRight()
        }

    private suspend fun updateDocStatus(doc: Doc): Either<Failure, None> =
        (doc.status != DocState.DocStatus.USUAL && doc.status != DocState.DocStatus.UPDATED).ifEitherOrNone {
            when (val result = changeLocalDocStatusUseCase.run(
                ChangeLocalDocStatusUseCase.Params(doc, DocState.DocStatus.USUAL)
            )) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> Either.Right(None)
            }
        }

    data class Params(val doc: Doc, val docForm: DocFormEntity, val enterValue: DocFormValue)
}

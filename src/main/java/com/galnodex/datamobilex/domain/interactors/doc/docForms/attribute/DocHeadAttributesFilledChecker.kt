package com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase

/**
 * UseCase для проверки, заполнены ли все атрибуты формы шапки документа.
 */
class DocHeadAttributesFilledChecker(
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val getDocFormsUseCase: GetDocFormsUseCase,
) : SimpleUseCase {

    /**
     * Проверяет, заполнены ли все атрибуты формы шапки документа.
     */
    suspend fun run(doc: Doc): Either<Failure, Boolean> {
        // The result is true only when every required header form has a filled attribute. Forms
        // that are not required are never looked at.
        return checkDocHeadFormsFilled(doc)
    }

    /**
     * Проверяет, заполнены ли все атрибуты формы шапки документа.
     */
    private suspend fun checkDocHeadFormsFilled(doc: Doc): Either<Failure, Boolean> {
        // Header attributes are loaded first. If that fails, the forms are not requested and the
        // failure is returned as is.
        return when (val attributesEither = getHeaderAttributes(doc)) {
            is Either.Left -> Either.Left(attributesEither.a)
            is Either.Right -> {
                // Получаем все атрибуты шапки документа
                val attributes = attributesEither.b
                when (val docFormsEither = getDocForms(doc)) {
                    is Either.Left -> Either.Left(docFormsEither.a)
                    is Either.Right -> {
                        // Only headerForms are checked here, and an empty collection of forms
                        // yields true.
                        checkRequiredAttributesByDocForms(docFormsEither.b.headerForms.values, attributes)
                    }
                }
            }

        }
    }

    /**
     * Получает все атрибуты шапки документа.
     */
    private fun getHeaderAttributes(doc: Doc): Either<Failure, Map<DocFormAttributeNumber, DocFormAttributeEntity>> {
        return docFormHeaderAttributesRepository.getHeaderAttributesByDocId(doc.outID)
    }

    /**
     * Получает все формы шапки набора данных документа для шаблона документа.
     */
    private suspend fun getDocForms(doc: Doc): Either<Failure, GetDocFormsUseCase.Result> {
        val params = GetDocFormsUseCase.Params(
            docId = doc.outID,
            templateId = doc.template.id,
            docFormType = DocFormType.HEADER,
        )
        return getDocFormsUseCase.run(params)
    }

    /**
     * Проверяет, заполнены ли все обязательные атрибуты формы документа.
     * @param docForms - формы документа
     * @param atrs - Map<DocFormAttributeNumber, DocFormAttributeEntity> - карта атрибутов формы документа
     */
    private fun checkRequiredAttributesByDocForms(
        docForms: Collection<DocFormEntity>,
        atrs: Map<DocFormAttributeNumber, DocFormAttributeEntity>,
    ): Either<Failure, Boolean> {
        docForms.forEach { form ->
            val atr = atrs[form.attributeNum]
            // A required form with no stored attribute counts as unfilled, the same as one whose
            // isFilled is false. The first such form ends the check with false.
            if (form.isRequired && (atr == null || !atr.isFilled())) return false.toRight()
        }
        return true.toRight()
    }

}

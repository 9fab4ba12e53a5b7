package com.galnodex.datamobilex.domain.interactors.doc.docForms

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

/**
 * Loads a document's header and row forms keyed by attribute number. Forms tied to the document
 * are preferred over those tied to the template.
 */
class GetDocFormsUseCase(
    private val docFormsRepository: DocFormsRepository
) : UseCase<GetDocFormsUseCase.Result, GetDocFormsUseCase.Params>() {

    /**
     * A null docFormType requests both maps. HEADER leaves rowForms empty and ROW leaves
     * headerForms empty.
     */
    data class Params(
        val docId: String,
        val templateId: String,
        val docFormType: DocFormType? = null
    )

    data class Result(
        val headerForms: Map<DocFormAttributeNumber, DocFormEntity>,
        val rowForms: Map<DocFormAttributeNumber, DocFormEntity>
    )

    override suspend fun run(params: Params): Either<Failure, Result> {
        /**
         * Header forms are resolved first, and a failure there returns before row forms are
         * queried.
         */
        val headerForms = when (val headerResult = getHeaderForms(params)) {
            is Either.Left -> return Either.Left(headerResult.a)
            is Either.Right -> headerResult.b
        }
        val rowForms = when (val rowResult = getRowForms(params)) {
            is Either.Left -> return Either.Left(rowResult.a)
            is Either.Right -> rowResult.b
        }

        return Either.Right(
            Result(
                headerForms = headerForms,
                rowForms = rowForms
            )
        )
    }

    private fun getHeaderForms(params: Params): Either<Failure, Map<DocFormAttributeNumber, DocFormEntity>> {
        // Если нужна только построчная форма.
        if (params.docFormType == DocFormType.ROW) return emptyMap<DocFormAttributeNumber, DocFormEntity>().toRight()

        // Иначе пытаемся получить список формы шапки по ID документа и таблицы сущности, если его нет,
        // тогда пробуем получить по ID шаблона и таблицы сущности,
        return getForms(params.docId, params.templateId, DocFormType.HEADER)
    }

    private fun getRowForms(params: Params): Either<Failure, Map<DocFormAttributeNumber, DocFormEntity>> {
        // Если нужна только форма шапки.
        if (params.docFormType == DocFormType.HEADER) return emptyMap<DocFormAttributeNumber, DocFormEntity>().toRight()

        // Иначе пытаемся получить список формы строки по ID документа и таблицы сущности, если его нет,
        // тогда пробуем получить по ID шаблона и таблицы сущности.
        return getForms(params.docId, params.templateId, DocFormType.ROW);
    }

    private fun getForms(
        docId: String,
        templateId: String,
        docFormType: DocFormType
    ): Either<Failure, Map<DocFormAttributeNumber, DocFormEntity>> {
        // Получаем список форм по ID документа.
        val docForms = when (val byDocId = docFormsRepository.getDocFormsByDocId(docId, docFormType)) {
            is Either.Left -> Either.Left(byDocId.a)
            is Either.Right -> {
                // Если нет форм, тогда пытаемся получить формы по ID шаблона.
                if (byDocId.b.isEmpty()) {
                    // The template fallback runs only when the document query succeeded but found
                    // no forms. A failed document query is returned as is.
                    docFormsRepository.getDocFormsByTemplateId(templateId, docFormType)
                } else {
                    byDocId.b.toRight()
                }
            }
        }

        // Forms with a null attributeNum are dropped. When two forms share an attribute number,
        // the later one in the list wins. Empty results from both sources give an empty map, not a
        // failure.
        return when (docForms) {
            is Either.Left -> Either.Left(docForms.a)
            is Either.Right -> {
                // Преобразуем в мепу, где ключом будет атрибут формы, а значением форма документа.
                val map = docForms.b.filter { it.attributeNum != null }.associateBy { it.attributeNum!! }
                Either.Right(map)
            }
        }
    }
}

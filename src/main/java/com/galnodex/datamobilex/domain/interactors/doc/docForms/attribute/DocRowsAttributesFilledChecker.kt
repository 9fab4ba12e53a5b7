/*
 * Reports whether every log row of a document has all required row-form attributes filled. run
 * loads the document's log rows. For each row it loads that row's attribute map, keyed by
 * attribute number, together with the template's ROW forms, and checks each required form against
 * the map. The first row with a missing or unfilled required attribute ends the walk with false. A
 * failure to load the rows is passed back as Left, a failure to load one row's attributes or forms
 * skips that row, and an empty row list gives true.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.entities.LogEntity
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase

class DocRowsAttributesFilledChecker(
    private val docDetailsRepository: DocDetailsRepository,
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
    private val getDocFormsUseCase: GetDocFormsUseCase,
) : SimpleUseCase {

    /**
     * Проверяет, заполнены ли все атрибуты формы строк документа.
     */
    suspend fun run(doc: Doc): Either<Failure, Boolean> {
        return checkDocRowsFormsFilled(doc)
    }

    /**
     * Проверяет, заполнены ли все атрибуты формы строк документа.
     */
    private suspend fun checkDocRowsFormsFilled(doc: Doc): Either<Failure, Boolean> {
        // Only a failure to load the rows themselves reaches the caller; failures further down are
        // handled row by row.
        when (val rowsEither = getLogRows(doc)) {
            is Either.Left -> return Either.Left(rowsEither.a)
            is Either.Right -> {
                val rows = rowsEither.b
                // return@forEach leaves only the lambda for the current row and acts like
                // continue, so a row whose attributes or forms cannot be loaded counts as passing.
                rows.forEach { row ->
                    when (val attributesEither = getRowsAttributes(doc, row)) {
                        is Either.Left -> return@forEach
                        is Either.Right -> {
                            // Получаем все атрибуты строки документа
                            val attributes = attributesEither.b
                            // The ROW forms are requested again for each row with the same
                            // document-level parameters.
                            when (val docFormsEither = getDocForms(doc)) {
                                is Either.Right -> {
                                    val docForms = docFormsEither.b
                                    val checkValues = checkRequiredAttributesByDocForms(docForms.rowForms.values, attributes)
                                    // A false from the check is a non-local return from
                                    // checkDocRowsFormsFilled, so later rows are not examined.
                                    when (checkValues) {
                                        is Either.Left -> return@forEach
                                        is Either.Right -> if (!checkValues.b) return false.toRight()
                                    }
                                }

                                else -> return@forEach
                            }
                        }
                    }
                }
            }
        }
        // Reached when there are no rows, or when every row was skipped or passed.
        return true.toRight()
    }

    /**
     * Получает все строки набора данных документа (без учета по SN).
     */
    private fun getLogRows(doc: Doc): Either<Failure, List<LogEntity>> {
        return docDetailsRepository.getLogsByDocOutId(docId = doc.outID, typeTask = null)
    }

    /**
     * Получает все атрибуты строки документа.
     */
    private fun getRowsAttributes(doc: Doc, logEntity: LogEntity): Either<Failure, Map<DocFormAttributeNumber, DocFormAttributeEntity>> {
        // The map is keyed by attribute number so that each form can be matched to its value
        // through its attributeNum.
        return docFormRowAttributesRepository.getLogAttributesByDocIdAndLogId(doc.outID, logEntity.id)
    }

    /**
     * Получает все формы строк шаблона документа.
     */
    private suspend fun getDocForms(doc: Doc): Either<Failure, GetDocFormsUseCase.Result> {
        val params = GetDocFormsUseCase.Params(
            docId = doc.outID,
            templateId = doc.template.id,
            docFormType = DocFormType.ROW,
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
            // Example: take forms 1 (required) and 2 (optional) and a map holding only entry 2;
            // entry 1 is null, so the result is false. If entry 1 is present but isFilled() is
            // false, the result is also false. Optional forms never affect the result.
            if (form.isRequired && (atr == null || !atr.isFilled())) return false.toRight()
        }
        return true.toRight()
    }

}

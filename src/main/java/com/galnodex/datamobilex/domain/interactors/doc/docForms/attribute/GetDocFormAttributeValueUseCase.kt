/*
 * Resolves the value of one document form attribute by finding the raw attribute for the form's
 * attribute number and converting its string through GetDocFormValueFromStringUseCase. Header
 * forms read the header attribute repository by the document's outID. Other forms look first in
 * the docInfo log attribute map, then in the row attribute repository, but only if loading is
 * allowed and a row log id is given. A missing attribute is not an error: its null string still
 * goes to conversion, and only repository failures end the call early.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute

import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity

class GetDocFormAttributeValueUseCase(
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
    private val getDocFormValueFromStringUseCase: GetDocFormValueFromStringUseCase
) : UseCase<DocFormValue, GetDocFormAttributeValueUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, DocFormValue> {
        // The form must have attributeNum set, or this line throws.
        val attributeNum = params.docForm.attributeNum!!
        val attributeEither: Either<Failure, DocFormAttributeEntity?> = if (params.docForm.formType == DocFormType.HEADER) {
            docFormHeaderAttributesRepository.getHeaderAttribute(
                docId = params.doc.outID, attributeNum = attributeNum
            )
        } else {
            // Получим значение из общих реквизитов
            val headerAttribute = params.docInfo.docFormLogAttributesMap?.get(attributeNum)
            // A match in the shared log map takes precedence, so the database is not queried for
            // that attribute.
            if (headerAttribute != null) {
                Either.Right(headerAttribute)
            } else if (params.isLoadRowLogFromDb && params.rowLogId != null) {
                // Если есть rowId, то будем искать атрибуты уже для него
                when (val logAttributes = docFormRowAttributesRepository.getLogAttributesByDocIdAndLogId(
                    docId = params.doc.outID,
                    logId = params.rowLogId,
                )) {
                    is Either.Left -> Either.Left(logAttributes.a)
                    is Either.Right -> Either.Right(logAttributes.b[attributeNum])
                }
            } else {
                // Neither source applies, for example when isLoadRowLogFromDb is false or rowLogId
                // is null, so conversion gets a null string value.
                Either.Right(null)
            }
        }

        // A Left from either branch is passed through unchanged, and any Right, even one holding
        // null, goes on to conversion.
        return when (attributeEither) {
            is Either.Left -> Either.Left(attributeEither.a)
            is Either.Right -> getDocFormValue(params, attributeEither.b)
        }
    }

    private suspend fun getDocFormValue(
        params: Params,
        attribute: DocFormAttributeEntity?
    ): Either<Failure, DocFormValue> {
        // Calls run directly with formContentsByForm, which defaults to an empty list, and returns
        // its Either as is.
        return getDocFormValueFromStringUseCase.run(
            GetDocFormValueFromStringUseCase.Params(
                docForm = params.docForm,
                stringValue = attribute?.value,
                formContents = params.formContentsByForm
            )
        )
    }

    /**
     * @property docInfo для формы этой формы известны атрибуты - надо искать все будем по ним
     */
    data class Params(
        val docForm: DocFormEntity,
        val doc: Doc,
        val docInfo: DocInfo,
        // Загружать ли атрибуты лога строки из БД
        val isLoadRowLogFromDb: Boolean,
        val rowLogId: Int?,
        val formContentsByForm: List<FormContentEntity> = listOf()
    )
}

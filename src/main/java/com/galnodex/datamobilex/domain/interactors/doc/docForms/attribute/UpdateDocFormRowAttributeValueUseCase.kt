package com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute

import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.ifEitherOrNone
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormLogAttributeEntity
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase

/**
 * UpdateDocFormRowAttributeValueUseCase - класс UseCase для обновления
 * значения атрибута строки документа формы документа
 * @property resourcesProvider ResourcesProvider - класс для работы с ресурсами приложения
 * @property docFormRowAttributesRepository DocFormRowAttributesRepository - репозиторий атрибутов строки документа формы документа
 * @property changeLocalDocStatusUseCase ChangeLocalDocStatusUseCase - класс UseCase для изменения статуса документа
 * @see UseCase
 */
class UpdateDocFormRowAttributeValueUseCase
/**
 * Writes the entered attribute value to every given log row, then moves the document to USUAL
 * status if needed.
 */
constructor(
     private val resourcesProvider: ResourcesProvider,
     private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
     private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase
): UseCase<UseCase.None, UpdateDocFormRowAttributeValueUseCase.Params>() {

    /**
     * Params - параметры для UseCase
     * @property logRowsId List<Int> - список id строк документа для обновления значения атрибута
     * @property docForm DocFormEntity - форма документа
     * @property doc Doc - документ
     * @property enterValue DocFormValue - введенное значение
     * @property artId String - идентификатор
     */
    data class Params(
        val logRowsId: List<Int>,
        val docForm: DocFormEntity,
        val doc: Doc,
        val enterValue: DocFormValue,
        val artId: String,
    )

    override suspend fun run(params: Params): Either<Failure, None> {

        val enterValue = params.enterValue

        /**
         * An empty value writes no rows and leaves the status unchanged, but still reports
         * success.
         */
        if(!enterValue.isFilled()) return toRight(None)

        /**
         * One upsert per row id, stopping at the first failure. Rows written before it are not
         * undone here, and the status is not changed. An empty list writes nothing but still
         * reaches the status update.
         */
        params.logRowsId.forEach {

            val docRowAttribute = DocFormLogAttributeEntity(
                logId = it,
                docId = params.doc.outID,
                number = params.docForm.attributeNum,
                formId = params.docForm.formId,
                value = enterValue.toStringValue(),
                valueName = enterValue.toStringValueName(resourcesProvider)
            )

            val repUpAttrResult = docFormRowAttributesRepository.updateOrInsertLogAttribute(docRowAttribute)

            if (repUpAttrResult is Either.Left) {
                return toLeft(repUpAttrResult.a)
            }
        }

        /**
         * Runs only after every row has been written successfully.
         */
        return updateDocStatus(params.doc)
    }

    private suspend fun updateDocStatus(doc: Doc): Either<Failure, None> {
        // Only a document whose status is neither USUAL nor UPDATED is switched to USUAL.
        return ifEitherOrNone(
            doc.status != DocStatus.USUAL && doc.status != DocStatus.UPDATED) {

            val changeDocStatusResult = changeLocalDocStatusUseCase.run(
                ChangeLocalDocStatusUseCase.Params(doc, DocStatus.USUAL))

            // Passes a failure through and drops the success payload in favour of None.
            when (changeDocStatusResult) {
                is Either.Left -> Either.Left(changeDocStatusResult.a)
                is Either.Right -> Either.Right(None)
            }
        }
    }
}

package com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

/**
 * UseCase для проверки значения атрибута формы документа по заданию.
 * Возвращает флаг, показывающий, что хотя бы один атрибут по заданию пуст или совпадает с введённым значением.
 */
class CheckAttributeValueByTaskUseCase(
    private val docFormsRowAttributesRepository: DocFormRowAttributesRepository,
) : UseCase<Boolean, CheckAttributeValueByTaskUseCase.Params>() {

    /**
     * Параметры для запуска UseCase:
     * @param doc - документ, для которого получаем задание
     * @param operationType - тип операции
     * @param docDetails - данные по строке документа (учитывают учет по SN)
     * @param docForm - форма документа, для которой проверяем значение
     * @param enterValue - значение, которое вводит пользователь
     */
    data class Params(
        val doc: Doc,
        val operationType: OperationType,
        val docDetails: DocDetails,
        val docForm: DocFormEntity,
        val enterValue: DocFormValue,
    )


    /**
     * docDetails.art and docForm.attributeNum must both be set, because the task query forces them
     * non-null and throws otherwise.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val doc = params.doc
        val enterAtrValue = params.enterValue
        val docDetails = params.docDetails

        /**
         * Settings are read for the given operation type, so whether SN takes part in the task
         * lookup can differ between operation types of the same document.
         */
        val docDetailsSettings = doc.getSettingsByType(params.operationType)
        val useSnMode = docDetailsSettings.useSnMode
        // Ищем SN только если учет по SN включен в детальных настройках
        val sn = if (docDetails.art?.isUseSn == true && useSnMode != UseSN.NOT_USE && docDetailsSettings.isCheckSnByTask) docDetails.sn else null

        // --- Задание ---
        val task = docFormsRowAttributesRepository.getTaskAttributes(
            docId = doc.outID,
            operationType = params.operationType,
            artId = docDetails.art?.id!!,
            pack = docDetails.pack,
            cell = docDetails.cell.barcode,
            tare = docDetails.tare.barcode,
            sn = sn,
            number = params.docForm.attributeNum!!,
        )

        /**
         * A repository failure is passed on unchanged. An empty task list becomes TaskNotFound
         * rather than false, so the caller can tell a missing task from a mismatch.
         */
        return when (task) {
            is Either.Left -> Either.Left(task.a)
            is Either.Right -> {
                // Example: task values ["A", ""] accept any input because one value is empty,
                // while ["A", "B"] accept only an input whose toStringValue() is "A" or "B".
                val taskAttributes = task.b as List<DocFormAttributeEntity>
                // Если задания нет - возвращаем ошибку
                if (taskAttributes.isEmpty()) return Failure.FeatureFailure.Document.Forms.TaskNotFound.toLeft()
                // Значение подходит, если хотя бы один атрибут задания пуст или совпадает с введённым
                val isTrue = taskAttributes.any { it.value.isNullOrEmpty() || it.value == enterAtrValue.toStringValue() }
                isTrue.toRight()
            }
        }
    }
}

/*
 * Works out, for one article across a list of outgoing documents, the task quantity and the
 * confirmed log quantity. run gets DocLimits from one of two repository queries, chosen by
 * isMarking, and passes any Failure through unchanged. On success, a zero task value can be
 * replaced by qtyIfTaskNull, and the task is forced to 0 when isAllowTask is false.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.mappers.docDetails.DocLimits

class GetDocKitQtyUseCase(private val docDetailsRepository: DocDetailsRepository) :
    UseCase<GetDocKitQtyUseCase.Result, GetDocKitQtyUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        return getDocLimits(params).let { queryResult ->
            when (queryResult) {
                is Either.Left -> Either.Left(queryResult.a)
                is Either.Right -> {
                    // The check is for 0F, not null: task 0F with qtyIfTaskNull 5 gives 5F, while
                    // task 0F with qtyIfTaskNull null stays 0F.
                    var taskQty: Float? =
                        if (queryResult.b.task == 0F && params.qtyIfTaskNull != null) {
                            params.qtyIfTaskNull.toFloat()
                        } else {
                            queryResult.b.task
                        }
                    // When tasks are not allowed, any task value, including a substituted one,
                    // becomes null and is reported as 0F.
                    taskQty = if (params.isAllowTask) taskQty else null
                    // This return leaves run directly from inside let; the log quantity is taken
                    // from fact without change.
                    return Result(
                        taskQty?.toFloat() ?: 0F,
                        queryResult.b.fact,
                    ).toRight()
                }
            }
        }
    }

    /** Получаем значение количества из заданий и подтвержденное количество из журнала */
    private fun getDocLimits(params: Params): Either<Failure, DocLimits> {
        return if (params.isMarking) {
            // The marking query is the only one that also gets the full barcode.
            docDetailsRepository.getMarkingKitQtyInDoc(
                params.operationType,
                params.docOutIDList,
                params.artId,
                params.barcodeFull,
                params.cellBarcode,
                params.tareBarcode,
                params.pack,
                params.needCheckCell,
                params.needCheckTare,
                params.needCheckPack,
            )
        } else {
            docDetailsRepository.getKitQtyInDoc(
                params.operationType,
                params.docOutIDList,
                params.artId,
                params.cellBarcode,
                params.tareBarcode,
                params.pack,
                params.needCheckCell,
                params.needCheckTare,
                params.needCheckPack,
            )
        }
    }

    data class Params(
        val operationType: OperationType,
        val docOutIDList: List<String>,
        val artId: String,
        val isMarking: Boolean,
        val qtyIfTaskNull: Int?,
        val barcodeFull: String?,
        val cellBarcode: String?,
        val tareBarcode: String?,
        val unitId: String?,
        val pack: String?,
        val needCheckCell: Boolean,
        val needCheckTare: Boolean,
        val needCheckPack: Boolean,
        val isAllowTask: Boolean,
    )

    /**
     * taskQty is never null: 0 covers a zero task with no fallback and a task that is not allowed.
     */
    data class Result(
        val taskQty: Float,
        val logQty: Float,
    )
}

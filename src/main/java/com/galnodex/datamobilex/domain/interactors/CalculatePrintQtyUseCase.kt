/*
 * Computes how many labels to print for a document and returns either a repository failure or the
 * count. The print action and label setting decide the source. The count is either fixed at one or
 * summed from the document's log or task records. Each sum adds the quantity recorded for SELECT
 * operations to the quantity recorded for INSERT operations. The SELECT query runs first, so its
 * failure means the INSERT query is never made.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.PrintDocAction
import com.galnodex.datamobilex.common.enums.PrintLabelQty
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

/**
 * Возвращает количество для печати Этикетки.
 * */
class CalculatePrintQtyUseCase(private val docDetailsRepo: DocDetailsRepository) : UseCase<Int, CalculatePrintQtyUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Int> {
        return when (params.printDocAction) {
            // Количество этикеток документа зависит от настройки
            PrintDocAction.PRINT_DOC_LABEL -> {
                // With PRINT_DOC_LABEL the setting picks the source: ONE makes no repository call,
                // LOG_QTY reads the log and TASK_QTY reads the task records.
                when (params.printQtySetting) {
                    PrintLabelQty.ONE -> Either.Right(1)
                    PrintLabelQty.LOG_QTY -> {
                        getQtySumFromInsertLog(getQtySumFromSelectLog(params.docId),params.docId)
                    }
                    PrintLabelQty.TASK_QTY -> {
                        getQtySumFromInsertTask(getQtySumFromSelectTask(params.docId), params.docId)
                    }
                }
            }
            //Pечатаем все Этикеток
            PrintDocAction.PRINT_ALL_ARTS -> {
                // PRINT_ALL_ARTS ignores the label setting and always sums the log quantities,
                // exactly as LOG_QTY does.
                getQtySumFromInsertLog(getQtySumFromSelectLog(params.docId),params.docId)
            }

        }
    }

    // -------------------------------BEGIN LOG----------------------------------------------------
    private fun getQtySumFromSelectLog(docId: String) =
        docDetailsRepo.getSumQtyInLogForPrint(docId, OperationType.SELECT)

    /**
     * Receives the SELECT result that was already fetched. A Left is passed on and the INSERT
     * query is skipped. Otherwise the INSERT sum is fetched, and a failure there is returned
     * instead of a partial sum.
     */
    private fun getQtySumFromInsertLog(
        selectCount: Either<Failure, Int>,
        docId: String
    ): Either<Failure, Int> =
        when (selectCount) {
            is Either.Left -> Either.Left(selectCount.a)
            is Either.Right -> {
                val selectSum = selectCount.b
                when (val insertCount =
                    docDetailsRepo.getSumQtyInLogForPrint(docId, OperationType.INSERT)) {
                    is Either.Left -> Either.Left(insertCount.a)
                    is Either.Right -> {
                        val insertSum = insertCount.b
                        // For example, a SELECT sum of 3 and an INSERT sum of 2 give 5 labels.
                        Either.Right(selectSum + insertSum)
                    }
                }
            }
        }

    // ---------------------------------END LOG----------------------------------------------------

    // -------------------------------BEGIN TASK---------------------------------------------------
    private fun getQtySumFromSelectTask(docId: String) =
        docDetailsRepo.getSumQtyInTaskForPrint(docId, OperationType.SELECT)

    /**
     * Combines the sums the same way as the log variant, but over task quantities.
     */
    private fun getQtySumFromInsertTask(
        selectCount: Either<Failure, Int>,
        docId: String
    ): Either<Failure, Int> =
        when (selectCount) {
            is Either.Left -> Either.Left(selectCount.a)
            is Either.Right -> {
                val selectSum = selectCount.b
                when (val insertCount =
                    docDetailsRepo.getSumQtyInTaskForPrint(docId, OperationType.INSERT)) {
                    is Either.Left -> Either.Left(insertCount.a)
                    is Either.Right -> {
                        val insertSum = insertCount.b
                        Either.Right(selectSum + insertSum)
                    }
                }
            }
        }

    // ---------------------------------END TASK---------------------------------------------------

    data class Params(
        val printQtySetting: PrintLabelQty,
        val docId: String,
        val printDocAction: PrintDocAction,
    )
}

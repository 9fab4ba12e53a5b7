/*
 * Checks whether DocDetails reports an exceeded storage-place quantity. Unless that error was
 * already shown, it reacts according to taskPlaceQtyExceedAction for the current operation type:
 * WITH_QUESTION yields NeedCommitExceed and NOT_ALLOW yields a CheckPlaceQty.Exceeded failure.
 * Every other case returns Success with the inputs passed through unchanged. Nothing is caught
 * here, so an exception from the settings lookup or isPlaceQtyExceeded reaches the caller.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.PlaceQtyExceedAction
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo

/** Проверка превышения заданного лимита по месту хранения. */
class DocDetailCheckPlaceQtyUseCase :
    UseCase<DocDetailCheckPlaceQtyUseCase.Result, DocDetailCheckPlaceQtyUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        with(params) {
            val operationType = docInfo.operationType
            val docSettings = doc.getSettingsByType(operationType)
            // Если нет ошибки превышения лимита, то сразу добавляем в транзакцию или показываем алерт.
            val checkPlaceQty = docDetails.isPlaceQtyExceeded()
                && !scanInfo.isPlaceQtyExceededErrorWasShowed
            if (checkPlaceQty && docSettings.taskPlaceQtyExceedAction == PlaceQtyExceedAction.WITH_QUESTION) {
                return Result.NeedCommitExceed(
                    docDetails = docDetails,
                    scanInfo = scanInfo,
                    barcodeArgs = barcodeArgs
                ).toRight()
            }
            // Reached only when the action is not WITH_QUESTION, because that branch has already
            // returned.
            if (checkPlaceQty && docSettings.taskPlaceQtyExceedAction == PlaceQtyExceedAction.NOT_ALLOW) {
                return Failure.FeatureFailure.Document.CheckPlaceQty.Exceeded(
                    docDetails, docSettings
                ).toLeft()
            }

            // Если ошибок нет, то продолжаем обработку
            return Result.Success(
                docDetails = docDetails,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            ).toRight()
        }
    }

    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    )

    sealed class Result(
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    ) {
        class Success(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) : Result(docDetails, scanInfo, barcodeArgs)

        /**
         * Unlike the limit check's variant, it carries only the shared fields.
         */
        class NeedCommitExceed(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
        ) : Result(docDetails, scanInfo, barcodeArgs)
    }
}

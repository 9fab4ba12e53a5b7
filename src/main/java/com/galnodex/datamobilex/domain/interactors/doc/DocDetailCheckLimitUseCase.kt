/*
 * Decides whether a scanned quantity may go on against a limit. It returns Success, a
 * NeedCommitExceed result for the caller to confirm, or a CheckLimit failure. run first fills in a
 * zero DocDetails.limitQty from the cell, the article or the tare, and writes it back into the
 * passed DocDetails, so later steps see the new value. It then picks which selected quantity to
 * compare and hands limit, qty and that quantity to Doc.checkTask. The settings' limitExceedAction
 * for the operation type, together with whether the limit error was already shown, decides how a
 * failed check is reported.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.LimitExceedAction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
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

/** Проверка лимита. */
class DocDetailCheckLimitUseCase :
    UseCase<DocDetailCheckLimitUseCase.Result, DocDetailCheckLimitUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        try {
            with(params) {
                val operationType = docInfo.operationType
                // Settings for the current operation type drive every branch below.
                val docSettings = doc.getSettingsByType(operationType)
                // Если лимит не определен и режим "после ввода артикула"
                if (docDetails.limitQty == 0f && docSettings.enterCellType == EnterCellType.AFTER_ART) {
                    // Если режим ввода емкости = по серверу, то получаем значение лимита
                    // из емкости с учетом коэффициента
                    if (docSettings.useCellMode == UseCell.FIND_ON_SERVER && !doc.isOfflineMode) {
                        // The cell limit is divided by the barcode coefficient, and a zero
                        // coefficient counts as 1 so there is no division by zero; for example, a
                        // cell limit of 120 with coef 12 gives limitQty 10, while coef 0 leaves
                        // 120.
                        docDetails.limitQty =
                            docDetails.cell.limitQty / if (docDetails.barcode.coef == 0f) 1f else docDetails.barcode.coef
                    }
                    // Если у емкости нет лимита, то получаем значение лимита из артикула.
                    else if (!doc.hasTaskInsertOnSelect && docDetails.cell.limitQty == 0f) {
                        // Reached when cell lookup is not on the server or the document is
                        // offline, the document has no insert-on-select task and the cell has no
                        // limit; a null art throws here, and the catch turns that into
                        // CheckLimit.Error.
                        docDetails.limitQty = docDetails.art!!.rest
                    }
                }

                // Необходимо проверить лимит из емкости для указанных типов операций
                val isHandleWholeCell = when (operationType) {
                    // Only INSERT reads insertSettings, and every other operation type uses
                    // selectSettings.
                    OperationType.INSERT -> doc.template.insertSettings
                    else -> doc.template.selectSettings
                }.isHandleWholeCell

                // Если лимит не определен, но указана емкость, то берем лимит из емкости
                if (isHandleWholeCell && docDetails.cell.barcode.isNotBlank()
                    && docDetails.limitQty == 0f
                ) {
                    // Runs before the tare step, so a non-zero cell limit wins and the tare is
                    // used only if limitQty is still 0.
                    docDetails.limitQty = docDetails.cell.limitQty
                }
                // Если лимит не определен, но указана упаковка, то берем лимит из упаковки
                if (isHandleWholeCell && docDetails.tare.barcode.isNotBlank()
                    && docDetails.limitQty == 0f
                ) {
                    // Example: a cell limit of 0 and a tare limit of 50 leave limitQty at 50, but
                    // if the cell gave 30 this step is skipped.
                    docDetails.limitQty = docDetails.tare.limitQty
                }

                // Проверяем емкость
                var actualSelectedQty: Float = docDetails.selectedQty
                val qtyInCurrentCell = scanInfo.qtyInCurrentCell
                if (qtyInCurrentCell != null // можно проверять только тогда, когда определено количество артикула в ячейке
                    && docDetails.cell.barcode.isNotEmpty()
                    && docSettings.useCellMode != UseCell.NONE
                    && !docSettings.isCheckCellByTask
                    && docSettings.limitExceedAction != LimitExceedAction.IGNORE
                ) {
                    // The known quantity in the current cell replaces selectedQty only when a cell
                    // is scanned, cell mode is not NONE, the cell is not checked by task and
                    // limits are not ignored.
                    actualSelectedQty = qtyInCurrentCell
                }

                // Проверяем превышение размера задания
                val checkTaskSucceeded = Doc.checkTask(
                    docDetails.limitQty,
                    docDetails.qty,
                    actualSelectedQty
                )

                // Once the limit error has been shown, or when the action is IGNORE, neither
                // branch below runs and the code falls through to Success.
                val needCheckLimit =
                    !scanInfo.limitErrorWasShowed && docSettings.limitExceedAction != LimitExceedAction.IGNORE
                if (needCheckLimit && docSettings.limitExceedAction == LimitExceedAction.WITH_QUESTION) {
                    // Если нет ошибки превышения лимита, то сразу добавляем в транзакцию или показываем алерт.
                    return if (!checkTaskSucceeded) {
                        // Carries the quantity that was actually checked, so the caller can use
                        // the same value.
                        Result.NeedCommitExceed(
                            docDetails = docDetails,
                            scanInfo = scanInfo,
                            barcodeArgs = barcodeArgs,
                            actualSelectedQty = actualSelectedQty
                        ).toRight()
                    } else {
                        Result.Success(
                            docDetails = docDetails,
                            scanInfo = scanInfo,
                            barcodeArgs = barcodeArgs
                        ).toRight()
                    }
                }
                if (needCheckLimit && docSettings.limitExceedAction == LimitExceedAction.NOT_ALLOW) {
                    // Если нет ошибки превышения лимита, то сразу добавляем в транзакцию или показываем алерт.
                    return if (!checkTaskSucceeded) {
                        // Under NOT_ALLOW a failed check becomes a failure holding the details,
                        // the settings and the checked quantity, with no question asked.
                        Failure.FeatureFailure.Document.CheckLimit.IncorrectLimit(
                            docDetails, docSettings, actualSelectedQty
                        ).toLeft()
                    } else {
                        Result.Success(
                            docDetails = docDetails,
                            scanInfo = scanInfo,
                            barcodeArgs = barcodeArgs
                        ).toRight()
                    }
                }

                // Если ошибок нет, то продолжаем обработку
                return Result.Success(
                    docDetails = docDetails,
                    scanInfo = scanInfo,
                    barcodeArgs = barcodeArgs
                ).toRight()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Any exception from the settings lookup, checkTask or a null art ends here as
            // CheckLimit.Error and does not propagate.
            return Failure.FeatureFailure.Document.CheckLimit.Error(ex).toLeft()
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
         * This is the only result that asks for confirmation, and it adds the quantity used in the
         * check.
         */
        class NeedCommitExceed(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?,
            val actualSelectedQty: Float,
        ) : Result(docDetails, scanInfo, barcodeArgs)
    }
}

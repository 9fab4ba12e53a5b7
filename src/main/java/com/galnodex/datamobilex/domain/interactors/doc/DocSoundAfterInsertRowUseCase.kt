/*
 * Picks which sound, if any, to play after a row is inserted into a document, using the row's
 * quantities, the task settings and the per-sound enabled flags from SettingsManager. The run
 * method checks the candidates in a fixed priority order and returns the first that applies, or a
 * null soundType when none does. The result is always Right; no Failure is produced here.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.extensions.roundByCountDecimal
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager

class DocSoundAfterInsertRowUseCase(
    private val settingsManager: SettingsManager,
) : UseCase<DocSoundAfterInsertRowUseCase.Result, DocSoundAfterInsertRowUseCase.Params>() {

    data class Params(
        val docDetails: DocDetails,
        val taskSettings: DocTaskSettings
    )

    data class Result(
        val soundType: SoundType?
    )

    override suspend fun run(params: Params): Either<Failure, Result> {
        /**
         * Order matters: a completed row wins over the cell sound, which wins over the plain scan
         * sound, so only one sound is chosen.
         */
        val result = when {
            needPlaySuccessRow(params) -> Result(SoundType.SUCCESS_ROW)
            needPlaySuccessCell(params) -> Result(SoundType.SCANNER_OK)
            needPlaySuccessScan() -> Result(SoundType.SUCCESS_SCAN)
            else -> Result(null)
        }
        return result.toRight()
    }

    private fun needPlaySuccessRow(
        params: Params,
    ): Boolean {
        val docDetails = params.docDetails
        val docsSettings = settingsManager.docs()
        // Rows without a positive task quantity never get the row sound, which also keeps the task
        // comparisons below from matching on zero.
        if (docDetails.taskQty <= 0f) return false
        // A sound missing from settings counts as disabled.
        val successRowSound = settingsManager.sound("${SoundType.SUCCESS_ROW.id}")
        val isRowSoundEnabled = successRowSound?.isEnabled ?: false
        val isTaskRowComplete = docDetails.taskQtyToCompleteRow == docDetails.qty
        // Both operands are rounded to the configured number of decimals before the exact float
        // comparison on the next lines.
        val differenceQty = (docDetails.selectedQty - docDetails.qty).roundByCountDecimal(docsSettings.countDecimalSymbolsInQty)
        val qtyCoef = (docDetails.qty / docDetails.barcode.coef).roundByCountDecimal(docsSettings.countDecimalSymbolsInQty)
        // Worked case: qty 2, coef 2, selectedQty 5, taskQty 4 gives qtyCoef 1 and differenceQty
        // 3, so 3 + 1 equals 4 and the task counts as complete; coef must be positive, which also
        // excludes the division by zero above.
        val isTaskComplete = docDetails.barcode.coef > 0f && docDetails.taskQty == differenceQty + qtyCoef
        return isRowSoundEnabled && (isTaskRowComplete || isTaskComplete)
    }

    private fun needPlaySuccessCell(params: Params): Boolean {
        val successScanSound = settingsManager.sound("${SoundType.SCANNER_OK.id}")
        val isSoundEnabled = successScanSound?.isEnabled ?: false
        // The cell sound applies only when the task enters the cell after the article.
        val isEnterCellAfterArt = params.taskSettings.enterCellType == EnterCellType.AFTER_ART
        return isSoundEnabled && isEnterCellAfterArt
    }

    private fun needPlaySuccessScan(): Boolean {
        val successScanSound = settingsManager.sound("${SoundType.SUCCESS_SCAN.id}")
        return successScanSound?.isEnabled ?: false
    }
}

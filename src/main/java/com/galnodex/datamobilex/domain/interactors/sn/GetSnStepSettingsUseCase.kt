/*
 * Builds the serial-number step settings for one document line. run passes its Params straight to
 * getSnSettings and wraps the result with toRight, so this use case never produces a Left itself.
 * getSnSettings takes the document's settings for the line's operation type and merges them with
 * template flags, general and document preferences from SettingsManager, and the line's article,
 * cell and barcode.
 */
package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

class GetSnStepSettingsUseCase : UseCase<SnStepSettings, GetSnStepSettingsUseCase.Params>() {

    /**
     * isNeedFillLastSn defaults to true and can only switch last-SN prefill off, never on, because
     * it is combined with the document preference by AND.
     */
    data class Params(
        val settingsManager: SettingsManager,
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails,
        val barcodeArgs: BarcodeArgs?,
        val isNeedFillLastSn: Boolean = true
    )

    override suspend fun run(params: Params): Either<Failure, SnStepSettings> =
        getSnSettings(
            params.settingsManager,
            params.doc,
            params.docInfo,
            params.docDetails,
            params.barcodeArgs,
            params.isNeedFillLastSn
        ).toRight()

    private fun getSnSettings(
        settingsManager: SettingsManager,
        doc: Doc,
        docInfo: DocInfo,
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        isNeedFillLastSn: Boolean
    ): SnStepSettings {
        val operationType = docInfo.operationType
        /**
         * The settings object depends on the operation type; the five SN format values below are
         * copied from it unchanged.
         */
        val settings = doc.getSettingsByType(operationType)
        val snDataType = settings.snDataType
        val snMask = settings.snMask
        val snIsExpYear = settings.snIsExpYear
        val snMinLength = settings.snMinLength
        val snMaxLength = settings.snMaxLength

        /**
         * Only SELECT reads the select settings; every other operation type, INSERT included,
         * takes taskExceedAction from the insert settings.
         */
        val taskExceedAction = if (operationType == OperationType.SELECT) doc.template.selectSettings.taskExceedAction
        else doc.template.insertSettings.taskExceedAction

        return SnStepSettings(
            docID = doc.outID,
            operationType = operationType,
            useSnOnTask = settings.isCheckSnByTask, // Проверяем ли СН по списку заданий
            useSnMode = settings.useSnMode, // Режим работы со СН
            useSecondarySN = settingsManager.general().useSecondarySN, // Вторичный СН
            useUniqueSn = settings.isUseUniqueSN,
            artId = docDetails.art?.id.orEmpty(),
            snDataType = snDataType,
            snMask = snMask,
            snIsExpYear = snIsExpYear,
            snMinLength = snMinLength,
            snMaxLength = snMaxLength,
            fillLastSn = settingsManager.docs().isUseLastSn && isNeedFillLastSn,
            useCellOnTask = settings.isCheckCellByTask && listOf(
                EnterCellType.BEFORE_ART,
                EnterCellType.BEFORE_ART_ALWAYS
            ).contains(settings.enterCellType),
            cell = docInfo.cell?.barcode.orEmpty(),
            quant = docDetails.barcode.coef,
            barcodeArgs = barcodeArgs,
            isMultSnLogic = doc.template.isMultiSnLogic,
            getSnListFromServer = doc.template.isGetSnListFromServer,
            useSelectLogAsInsertTask = doc.template.isUseSelectLogAsInsertTask &&
                    operationType == OperationType.INSERT,
            taskExceedAction = taskExceedAction,
            isUseBarcodeTemplates = doc.template.isUseBarcodeTemplates,
            isRequireEnterSn = settings.isRequireEnterSn
        )
    }
}

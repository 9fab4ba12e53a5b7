package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.SnManualQuantityMode
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails

internal fun inNeedEnterQtyBySnManualQtyMode(
    taskSettings: DocTaskSettings,
    docDetails: DocDetails,
): Boolean {
    // With no art on the document details, both serial-art modes return false, so quantity entry
    // is not requested.
    return when (taskSettings.snManualQuantityMode) {
        SnManualQuantityMode.DEFAULT -> taskSettings.isManualQuantity

        SnManualQuantityMode.ONLY_FOR_SERIAL_ARTS -> docDetails.art?.isUseSn == true

        SnManualQuantityMode.PROHIBIT_FOR_SERIAL_ARTS -> docDetails.art?.isUseSn == false
    }
}

/**
 * Tells whether the next step found for a scanned row must be skipped (broken), because the data
 * it waits for is already there: the scan flags of [ScanInfo] say which steps are done or must be
 * skipped (serial number, marking code, pack, additional forms), and a scanned GS1 code that is a
 * marking code already gives the marking code.
 */
class IsNeedBreakDocStepUseCase(
    private val settingsManager: SettingsManager,
    private val markingLocator: MarkingLocator,
) : UseCase<Boolean, IsNeedBreakDocStepUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val scanInfo = params.scanInfo
        val isNeedBreak = when (params.nextDocStep.state) {
            // The child docs list is only for a parent doc
            DocStepState.WAIT_CHILD_DOCS -> !params.doc.isParent

            DocStepState.WAIT_SN -> scanInfo != null && (scanInfo.skipSnStep ||
                    scanInfo.externalSn != null || scanInfo.externalCrptSn != null)

            DocStepState.WAIT_SCAN_DATA_MATRIX,
            DocStepState.WAIT_SCAN_MARK_AFTER_ART -> scanInfo != null &&
                    (scanInfo.isKmScanned || isMarkingCode(scanInfo))

            DocStepState.WAIT_PACK -> scanInfo?.isUplScanned == true

            DocStepState.WAIT_ADDITIONAL_FORM_GROUPS,
            DocStepState.WAIT_ADDITIONAL_FORM -> scanInfo?.skipAdditionalFormSteps == true

            else -> false
        }
        return Either.Right(isNeedBreak)
    }

    /**
     * True when the scanned GS1 code is itself a marking code of a kind the app knows.
     */
    private fun isMarkingCode(scanInfo: ScanInfo): Boolean {
        val barcode = scanInfo.gs1Barcode?.barcode ?: return false
        return markingLocator.getMarkingInstanceByBarcode(barcode) != null
    }

    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails?,
        val scanInfo: ScanInfo?,
        val nextDocStep: DocStep,
        val historySteps: List<DocStep>,
        val collectDetails: DocStepCollectDetails?,
    )
}

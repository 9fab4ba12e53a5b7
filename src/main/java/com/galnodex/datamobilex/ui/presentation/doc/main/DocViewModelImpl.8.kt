package com.galnodex.datamobilex.ui.presentation.doc.main

import android.os.Bundle
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.UseOsuMode
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.document.DocStepManagerImpl
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskUseCase

class DocViewModelImpl(
    internal val settingsManager: SettingsManager,
    internal val licenseProvider: LicenseProvider,
    val stepManager: DocStepManagerImpl,
) : DocViewModel() {

    /**
     * Must be assigned before any method that reads doc or its template is called.
     */
    internal lateinit var doc: Doc
    internal var docInfo: DocInfo = DocInfo()

    /**
     * Refreshing after a scan needs both the docs setting and the conditions for remote loading;
     * reading this before doc is assigned throws.
     */
    internal val isNeedRefreshDocContentAfterScan: Boolean
        get() = settingsManager.docs().refreshDocContentAfterScan &&
            isNeedLoadDataFromRemote(doc)

    override fun isNeedLoadDataFromRemote(doc: Doc): Boolean {
        val allowOnline = licenseProvider.isAllowOnline
        val isOnlineExchange = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        // Rows have to be loaded if the template or settings ask for it, or if they are not loaded yet.
        val isNeedLoadRows = doc.template.isLoadRowsOnOpenDoc ||
            doc.template.isLoadArtsWithDoc ||
            settingsManager.general().isLoadRowsWithDoc ||
            doc.template.isLoadDocLogs ||
            !doc.isRowsLoaded
        // Remote loading needs all four conditions: the doc is not in offline mode, the license
        // allows online work, accounting exchange is ONLINE, and at least one reason to load rows
        // exists.
        return !doc.isOfflineMode && allowOnline && isOnlineExchange && isNeedLoadRows
    }

    override suspend fun commitStep(params: DocStepParams.Out) {
        stepManager.next(
            params = params,
            onNextStepFind = { nextDocStep -> onNextStepFind(nextDocStep, params) },
            onNextStepNotFind = { onNextStepNotFind(params) },
            onFinish = {},
        )
    }

    override suspend fun navigateToBackStep() {
        stepManager.back(onNavigate = ::onNavigateToBack)
    }

    /**
     * Going back to an input step clears the value entered there, but only when the type settings
     * put that input before the article.
     */
    private fun onNavigateToBack(docStep: DocStep) {
        val docTypeSettings = doc.getSettingsByType(docInfo.operationType)
        when (docStep.state) {
            DocStepState.WAIT_PACK -> {
                if (docTypeSettings.usePackMode == UsePack.BEFORE_ART) {
                    docInfo.clearPack()
                }
            }

            DocStepState.WAIT_CELL -> {
                if (
                    listOf(
                        EnterCellType.BEFORE_ART,
                        EnterCellType.BEFORE_ART_ALWAYS
                    ).contains(docTypeSettings.enterCellType)
                ) {
                    docInfo.clearCell()
                    clearReadOnly()
                }
            }

            DocStepState.WAIT_TARE -> {
                if (
                    listOf(
                        EnterCellType.BEFORE_ART,
                        EnterCellType.BEFORE_ART_ALWAYS
                    ).contains(docTypeSettings.enterCellType)
                ) {
                    docInfo.clearTare()
                    clearReadOnly()
                }
            }

            else -> {}
        }
    }

    private fun clearReadOnly() {
        //Не сбрасываем признак только просмотр, если документ завершен.
        if (doc.isFinished.not()) {
            docInfo.clearReadOnly()
            launchOnMain { sendEvent(Event.ReadOnlyChanged(docInfo.isReadOnly)) }
        }
    }

    private suspend fun navigateToFirstStepAndEnterPack() {
        // The pack is requested only when first() returns true.
        if (stepManager.first()) {
            sendEvent(Event.RequestPack)
        }
    }

    override suspend fun navigateToFirstStep() {
        stepManager.first()
    }

    override suspend fun navigateToBaseStep(params: DocStepParams.In.BaseStep?) {
        stepManager.base(params?.toBundle())
    }

    override suspend fun navigateToStep(
        docStepState: DocStepState,
        isRepeatable: Boolean,
        params: Bundle?,
    ) {
        val docTypeSettings = doc.getSettingsByType(docInfo.operationType)
        // The pack is cleared before the step manager switches steps, so the pack step starts
        // empty for these pack modes.
        when (docStepState) {
            DocStepState.WAIT_PACK -> {
                if (listOf(
                        UsePack.BEFORE_ART,
                        UsePack.PALLET,
                        UsePack.BOX,
                        UsePack.SET
                    ).contains(docTypeSettings.usePackMode)
                ) {
                    docInfo.clearPack()
                }
            }

            else -> {}
        }
        stepManager.navigateToStep(
            state = docStepState,
            isRepeatable = isRepeatable,
            params = params,
        )
    }

    override val isCanNavigateToBackStep: Boolean
        get() = stepManager.isCanNavigateToBackStep

    /**
     * A KIT scan goes only to checkKit and skips the marking and task checks below.
     */
    private suspend fun onNextStepNotFind(params: DocStepParams.Out) {
        if (params is DocStepParams.Out.DocDetailOutParams) {
            if (params.collectDetails.type == DocStepCollectDetails.Type.KIT) {
                checkKit(
                    docDetails = params.docDetails,
                    barcodeArgs = params.barcodeArgs,
                    scanInfo = params.scanInfo,
                )
                return
            }
            val isMarkingsDoc = doc.template.markingSettings.isMarkingsDoc
            // Items that are not OSU never take the quantity-in-pack path, whatever useOsuMode
            // says.
            val isOsuUseMode =
                if (params.docDetails.isOsu) {
                    doc.template.markingSettings.useOsuMode == UseOsuMode.USE
                } else {
                    false
                }
            // For a marking doc with an OSU item, the UI is first asked for the quantity in pack,
            // and commitQtyInPack later continues with checkTaskRow.
            if (isMarkingsDoc && isOsuUseMode) {
                sendEvent(
                    Event.NeedEnterQtyInPack(
                        docDetails = params.docDetails,
                        barcodeArgs = params.barcodeArgs,
                        scanInfo = params.scanInfo,
                    )
                )
            } else {
                checkTaskRow(
                    docDetails = params.docDetails,
                    barcodeArgs = params.barcodeArgs,
                    scanInfo = params.scanInfo,
                )
            }
        }
    }

    override fun commitQtyInPack(
        qty: Int,
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            // The quantity is written into the given docDetails itself before the check, so the
            // check sees it.
            docDetails.qtyInPack = qty
            checkTaskRow(
                docDetails = docDetails,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
            )
        }
    }


    internal suspend fun checkTaskRow(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
    ) {
        // The UI gets InProcess before the use case runs on the IO dispatcher, then exactly one of
        // Fail or Finished.
        sendEvent(Event.CheckTask.InProcess)
        val result = withIo {
            docDetailCheckTaskUseCase(
                DocDetailCheckTaskUseCase.Params(
                    docDetails = docDetails,
                    scanInfo = scanInfo,
                    barcodeArgs = barcodeArgs,
                )
            )
        }
        if (result is Either.Left) {
            sendEvent(Event.CheckTask.Fail(result.a))
        }
        if (result is Either.Right) {
            Logger.logcatIfDebug(result.b.toString())
            // Finished is sent before the result is handled, so handlers of the result run after
            // the progress state ends.
            sendEvent(Event.CheckTask.Finished)
            handleCheckTaskResult(result.b)
        }
    }
}

package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.regulator.DocActionRegulator
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.pack.DocPackTaskLeftDetailsExistsChecker
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

class DocViewModelImpl(
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val docPackTaskLeftDetailsExistsChecker: DocPackTaskLeftDetailsExistsChecker,
    private val userRightsProvider: UserRightsProvider,
) : DocViewModel() {

    /**
     * Both fields must be assigned before getDocActionsParams or changeOperationTypeTo reads them.
     * Reading them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var docInfo: DocInfo
    private lateinit var doc: Doc

    private var loadDocJob: Job? = null

    /**
     * Builds the parameters for DocActionRegulator from the current docInfo and doc. Any failure
     * from the pack-task check is returned as Left, and no Params are built.
     */
    private fun getDocActionsParams(
        stepState: DocStepState
    ): Either<Failure, DocActionRegulator.Params> {
        val cell = docInfo.cell?.barcode
        val tare = docInfo.tare?.barcode
        val pack = docInfo.pack
        // taskPack mirrors pack only when packs are checked against the task, and is null
        // otherwise.
        val taskPack = when {
            docInfo.isCheckPackByTask(doc) -> docInfo.pack
            else -> null
        }
        val docSettings = doc.getSettingsByType(docInfo.operationType)
        return with(docSettings) {
            // The remaining-task lookup only runs when pack mode is on and a pack is set.
            // Otherwise it short-circuits to Right(false) without querying. The cell filter
            // applies only when cells are in use, are entered before the article, and a cell
            // barcode exists.
            val isExistsPackTaskDetailsLeft =
                if (usePackMode != UsePack.NOT_USE && !pack.isNullOrEmpty())
                    docPackTaskLeftDetailsExistsChecker.run(
                        parentDocId = doc.outID,
                        currentDocOperationType = docInfo.operationType,
                        filterByPack = pack,
                        filterByCell = (useCellMode != UseCell.NONE) && (enterCellType in arrayOf(
                            EnterCellType.BEFORE_ART,
                            EnterCellType.BEFORE_ART_ALWAYS
                        ) && !cell.isNullOrEmpty()),
                        cellBarcode = cell,
                        filterByTare = (useTareMode != UseTareMode.NOT_USE) && !tare.isNullOrEmpty(),
                        tareBarcode = tare
                    )
                else toRight(false)
            when (isExistsPackTaskDetailsLeft) {
                is Either.Left -> Either.Left(isExistsPackTaskDetailsLeft.a)
                is Either.Right -> toRight(
                    with(docInfo) {
                        DocActionRegulator.Params(
                            stepState = stepState,
                            doc = doc,
                            docOutIdListIfParent = getDocOutIdListIfParent(doc),
                            docHeaderFormsMap = docHeaderFormsMap,
                            operationType = operationType,
                            cell = cell,
                            tare = tare,
                            pack = pack,
                            taskPack = taskPack.orEmpty(),
                            isDemoMode = licenseProvider.isDemoMode,
                            kitInfo = kitInfo,
                            accountingType = settingsManager.exchange().accounting.type,
                            isShowForms = licenseProvider.isAllowWorkWithForms,
                            isAllowPrinting = licenseProvider.isAllowPrinting && userRightsProvider.isAllowPrint(),
                            isIntegrationModeFL = licenseProvider.isAllowFrontol,
                            isMarkingMode = licenseProvider.isAllowMarking,
                            isAllowWorkWithRfid = licenseProvider.isAllowWorkWithRfid,
                            isAllowFastAccess = licenseProvider.isAllowFastAccess && userRightsProvider.isAllowFastAccess(),
                            isEnabledFrontolPicking = settingsManager.docs().canUploadToFrontol,
                            isReadOnly = isReadOnly,
                            isCheckPackByTask = isCheckPackByTask(doc),
                            isExistsPackTaskDetailsLeft = isExistsPackTaskDetailsLeft.b,
                            isManualEnterQty = settingsManager.template().manualEnterQty
                        )
                    }
                )
            }
        }
    }

    override fun changeOperationTypeTo(
        operationType: OperationType,
        isNeedClearPreviousDocDetails: Boolean
    ) {
        launchOnMain {
            // While a replacement check is pending, the user is asked first and the operation type
            // stays unchanged. No InProcess event is sent in that case.
            if (isNeedRequestCheckReplacing) {
                sendEvent(DocViewModel.Event.ExitEvent.RequestCheckReplacing)
                return@launchOnMain
            }
            sendEvent(DocViewModel.Event.ChangeOperationType.InProcess)
            // CancellationException is itself an Exception, so it must be caught before the
            // general handler. Otherwise a cancelled coroutine would be reported as a load failure
            // instead of Canceled.
            try {
                withIo {
                    changeOperationTypeOnIo(isNeedClearPreviousDocDetails, operationType)
                }
                // This reads docInfo after the IO change has completed, so the read-only flag
                // reflects the new operation type.
                sendEvent(DocViewModel.Event.ReadOnlyChanged(docInfo.isReadOnly))
                sendEvent(
                    DocViewModel.Event.ChangeOperationType.Loaded(
                        history = docInfo,
                        operationType = operationType
                    )
                )
                navigateToFirstStep()
                onFinishDocAction()
            } catch (e: CancellationException) {
                sendEvent(DocViewModel.Event.ChangeOperationType.Canceled)
            } catch (e: Exception) {
                sendEvent(
                    DocViewModel.Event.ChangeOperationType.Fail(
                        Failure.FeatureFailure.Document.LoadError(e)
                    )
                )
            }
        }
    }

    override fun cancelLoadDoc() {
        // This does nothing when no load is running. The reference is cleared so a second call
        // does not cancel the job again.
        loadDocJob?.let {
            it.cancel()
            loadDocJob = null
        }
    }

}

package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.GetDocKitQtyUseCase

class DocViewModelImpl(
    private val getDocKitQtyUseCase: GetDocKitQtyUseCase,
    var docInfo: DocInfo,
    val licenseProvider: LicenseProvider,
) : DocViewModel() {

    /**
     * This must be assigned before updateKitQtyIfNeed or requestEnableOfflineMode runs, or reading
     * it throws.
     */
    lateinit var doc: Doc

    override fun changeFastScanMode(isEnabled: Boolean) {
        launchOnMain {
            val result = withIo { setFastScanModeIo(isEnabled) }
            if (result is Either.Left) sendEvent(Event.Error(result.a))
            if (result is Either.Right) {
                // Local state and the bus event change only after the setting is stored. On
                // failure both stay as they were.
                docInfo.applyFastScanMode(isEnabled)
                docEventBus.sendEvent(DocEvent.FastScanModeChanged(isEnabled))
            }
        }
    }

    override fun changeUserFiltersUsage(isEnabled: Boolean) {
        launchOnMain {
            val result = withIo { setUserFiltersUsageIo(isEnabled) }
            if (result is Either.Left) sendEvent(Event.Error(result.a))
            if (result is Either.Right) {
                docInfo.applyIsUseUserFilters(isEnabled)
                docEventBus.sendEvent(DocEvent.UserFiltersUsageChanged(isEnabled))
            }
        }
    }

    internal suspend fun updateKitQtyIfNeed(): Either<Failure, UseCase.None> {
        val settings = doc.getSettingsByType(docInfo.operationType)
        // With no kit info or no collected kit, the use case is never called and success is
        // returned.
        val kitInfo = docInfo.kitInfo ?: return toRight(UseCase.None)
        val collectedKit = docInfo.collectedKit ?: return toRight(UseCase.None)

        val isMarking = collectedKit.isMarking
        val uid = collectedKit.artId
        val characteristicUid = collectedKit.barcodeFull
        val quantityUnit = docInfo.kitInfo?.qty
        val operationType = docInfo.operationType
        val docOutIdList = docInfo.getDocOutIdListIfParent(doc)
        val cellBarcode = docInfo.cell?.barcode
        val tareBarcode = docInfo.tare?.barcode
        val kitUnitId = kitInfo.details.barcode.unitId
        // The box pack quantity wins, and pack is used only when boxPack is empty.
        val kitQtyInPack = kitInfo.details.boxPack.ifEmpty { kitInfo.details.pack }
        // A task applies only when cells are used and the cell is entered before the article.
        val isUseTask =
            settings.useCellMode != UseCell.NONE && settings.enterCellType in listOf(
                EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS
            )
        val isUseCheckKitAggr = settings.useTareMode != UseTareMode.NOT_USE
        val isAllowCheckFullKitOnly = false
        val isMobileCheckKitUsed = licenseProvider.isAllowsTaskCheck

        val params = GetDocKitQtyUseCase.Params(
            operationType,
            docOutIdList,
            uid,
            isMarking,
            quantityUnit,
            characteristicUid,
            cellBarcode,
            tareBarcode,
            kitUnitId,
            kitQtyInPack,
            isUseTask,
            isUseCheckKitAggr,
            isAllowCheckFullKitOnly,
            isMobileCheckKitUsed,
        )
        return when (val res = getDocKitQtyUseCase.run(params)) {
            is Either.Left -> Either.Left(res.a)
            is Either.Right -> {
                val result = res.b
                // The logged quantity goes into both qty and selectedQty, and the task quantity
                // into both taskQty and realTaskQty, so each pair starts out equal.
                kitInfo.details.qty = result.logQty
                kitInfo.details.selectedQty = result.logQty
                kitInfo.details.taskQty = result.taskQty
                kitInfo.details.realTaskQty = result.taskQty
                toRight(UseCase.None)
            }
        }
    }

    internal fun isKitFinished(): Either<Failure, Boolean> {
        val kitInfo = docInfo.kitInfo ?: return toRight(false)
        val details = kitInfo.details ?: return toRight(false)
        // A kit with a task quantity is finished once the collected quantity reaches it. Without a
        // task, one collected unit is enough. For example, taskQty 3 and qty 3 gives true, while
        // taskQty 0 and qty 0.5 gives false.
        val res =
            if (details.taskQty > 0f) details.qty >= details.taskQty
            else details.qty >= 1f
        return toRight(res)
    }

    override fun requestEnableOfflineMode(onContinue: () -> Unit) {
        launchOnMain {
            // Multi-doc templates are not switched offline and report an unreachable server
            // instead.
            if (!doc.template.isMultiDoc) enableOfflineMode(onContinue)
            else sendEvent(Event.Error(Failure.MainFailure.RemoteFailure.RemoteServerUnreachable()))
        }
    }

    private suspend fun checkKit(
        docDetails: DocDetails, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo
    ) {
        sendEvent(Event.Kit.Check.InProcess)

        // Marking needs both the full and raw barcodes to be non-empty and the article to be
        // marking by type.
        val isKitMarking =
            docDetails.kiz.fullBarcode.isNotEmpty() && docDetails.kiz.rawBarcode.isNotEmpty() && (docDetails.art?.isMarkingByType() == true)

        val checkResult = withIo {
            checkKitIo(docDetails, scanInfo, barcodeArgs, isKitMarking)
        }
        if (checkResult is Either.Left) {
            sendEvent(Event.Kit.Check.Fail(checkResult.a))
        }
        if (checkResult is Either.Right) {
            val result = checkResult.b
            sendEvent(Event.Kit.Check.Finished)
            handleCheckKitResult(result, isKitMarking)
        }
    }
}

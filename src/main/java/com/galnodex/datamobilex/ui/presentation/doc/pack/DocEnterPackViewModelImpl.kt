/*
 * Takes a pack through the document's pack-entry step and reports each stage to the UI through
 * sendEvent. initialize must run first: it sets the shared doc and docInfo, then either restores
 * the last pack or clears it, depending on the pack mode. A scanned barcode first goes through the
 * offline-mode check. Typed packs skip that check. Both then pass the pack or set check, optional
 * server verification and commitStep, and finally reach applyPack, which writes the pack into
 * docInfo. usePackMode picks the branch at almost every stage.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.utils.BarcodeUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.PackEntity
import com.galnodex.datamobilex.domain.interactors.doc.IsNeedEnableDocOfflineModeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.ApplyPackUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.CheckBarcodeForSetOfArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.CheckPackUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.GenerateNewPackUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.GetSetFromMarkUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.VerifyPackOnServerUseCase
import com.galnodex.datamobilex.ui.presentation.doc.pack.sendPackToPrint as sendPackToPrintWork

class DocEnterPackViewModelImpl(
    private val docEventBus: DocEventBus,
    private val packsRepository: PacksRepository,
    private val licenseProvider: LicenseProvider,
    internal val checkPackUseCase: CheckPackUseCase,
    internal val checkBarcodeForSetOfArtsUseCase: CheckBarcodeForSetOfArtsUseCase,
    internal val applyPackUseCase: ApplyPackUseCase,
    internal val verifyPackOnServerUseCase: VerifyPackOnServerUseCase,
    override val scanManager: ScanManager,
    private val settingsManager: SettingsManager,
    internal val isNeedEnableDocOfflineModeUseCase: IsNeedEnableDocOfflineModeUseCase,
    internal val generateNewPackUseCase: GenerateNewPackUseCase,
    private val getSetFromBarcodeUseCase: GetSetFromMarkUseCase,
) : DocEnterPackViewModel() {

    /**
     * Both lateinit fields are set only in initialize; any call that reads them earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var doc: Doc
    internal lateinit var docInfo: DocInfo
    /**
     * enterPack resets this to false before each manual entry.
     */
    internal var enterPackFromPrint = false

    /**
     * Recomputed on every read from the document settings for docInfo's operation type, so it
     * needs doc and docInfo initialized.
     */
    internal val usePackMode: UsePack get() = doc.getSettingsByType(docInfo.operationType).usePackMode

    override fun initialize(doc: Doc, docInfo: DocInfo, packAttrs: String?) {
        super.init()
        this.doc = doc
        this.docInfo = docInfo
        // SET mode starts with no pack, because a set is applied per scanned barcode. Other modes
        // restore the last pack and publish the pack list. EGAIS box or pallet mode then generates
        // a fresh pack with isRemote forced to true.
        launchOnMain {
            if (usePackMode == UsePack.SET) {
                docInfo.clearPack()
            } else {
                setLastPack()
                checkNeedShowSelectDialogButton()
                if (doc.template.isUseEgais && isTaskPackModeBoxOrPallet) {
                    generateNewPack(packAttrs, true)
                }
            }
        }
    }

    private suspend fun setLastPack() {
        // A repository failure is treated as having no last pack; otherwise the last element of
        // the returned list is used.
        val lastPack: PackEntity? = withIo {
            when (val lastPacks = packsRepository.getLastPackEither(doc.outID, docInfo.operationType)) {
                is Either.Left -> null
                is Either.Right -> lastPacks.b.lastOrNull()
            }
        }
        // The last pack is restored only while it still has room for the required quantity
        val lastPackBarcode = lastPack?.barcode
        if (lastPack != null && !lastPackBarcode.isNullOrEmpty() &&
            doc.template.requiredPackQty != 0 && isTaskPackModeBoxOrPallet
        ) {
            val lastPackSumQty = getSumQtyInPack(lastPackBarcode)
            // With requiredPackQty 10, a pack already holding 10 is full (10 <= 10), so the pack
            // is cleared; holding 9 it is restored.
            val needSetNewPack = doc.template.requiredPackQty <= lastPackSumQty
            if (needSetNewPack) {
                docInfo.clearPack()
            } else {
                docInfo.applyPack(lastPack.barcode, lastPack.packAttrs)
            }
        } else if (docInfo.pack?.isEmpty() == true && lastPack != null) {
            docInfo.applyPack(lastPack.barcode, lastPack.packAttrs)
        }
        // Null pack values reach the UI as empty strings.
        sendEvent(Event.UpdateCurrentPack(docInfo.pack ?: "", docInfo.packAttrs ?: ""))
        // In AFTER_ART mode the UI still shows the last pack, but docInfo holds none until a pack
        // is applied after the art.
        if (usePackMode == UsePack.AFTER_ART) docInfo.clearPack()
    }

    private suspend fun checkNeedShowSelectDialogButton() {
        val packs: List<PackEntity> = withIo {
            when (val uniquePacks = packsRepository.getAllUniquePacksByDocId(doc.outID, docInfo.operationType)) {
                is Either.Left -> emptyList()
                is Either.Right -> uniquePacks.b
            }
        }
        // A failed query still sends the event, with an empty list.
        sendEvent(Event.UpdateAvailablePacks(packs))
    }

    private suspend fun getSumQtyInPack(pack: String): Int {
        return withIo {
            // A failed sum reads as 0, so commitStep then applies the pack instead of asking for a
            // move.
            when (val sumQty = packsRepository.getSumQtyInPackEither(doc.outID, pack, docInfo.operationType)) {
                is Either.Left -> 0
                is Either.Right -> sumQty.b.toInt()
            }
        }
    }

    override fun generateNewPack(packAttrs: String?, isRemote: Boolean?) {
        launchOnMain {
            sendEvent(Event.GenerateNewPack.InProcess)
            val result = withIo {
                // Without an explicit choice the pack number comes from the server when the document
                // works online, else it is made locally.
                val isRemotePack = isRemote
                    ?: (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE && !doc.isOfflineMode)
                generateNewPackUseCase.run(GenerateNewPackUseCase.Params(doc, isRemotePack))
            }
            if (result is Either.Left) {
                sendEvent(Event.GenerateNewPack.Failed(result.a))
            }
            // In EGAIS box or pallet mode a generated pack goes straight to commitStep, bypassing
            // checkPackAndCommit and server verification.
            if (result is Either.Right) {
                val barcode = result.b
                sendEvent(Event.GenerateNewPack.Success(barcode))
                if (doc.template.isUseEgais && isTaskPackModeBoxOrPallet) {
                    commitStep(BarcodeArgs(barcode), packAttrs)
                }
            }
        }
    }

    override fun enterPack(pack: String, packAttrs: String?) {
        enterPackFromPrint = false
        // Typed packs skip the offline-mode check that scanned barcodes get in onBarcodeScanned.
        checkPackAndCommit(BarcodeArgs(pack), packAttrs)
    }

    private val isTaskPackModeBoxOrPallet: Boolean
        get() = usePackMode == UsePack.BOX || usePackMode == UsePack.PALLET

    override fun onBarcodeScanned(
        barcodeArgs: BarcodeArgs,
        packAttrs: String?
    ) {
        launchOnMain {
            // 1. Check whether the document has to be switched to offline mode
            val result = withIo {
                isNeedEnableDocOfflineModeUseCase.run(IsNeedEnableDocOfflineModeUseCase.Params(doc))
            }
            // On failure the scan stops here after the Fail event.
            if (result is Either.Left) {
                sendEvent(Event.Fail(result.a))
            }
            if (result is Either.Right) {
                if (result.b) {
                    // The continuation is captured in the event, so scanning resumes only when the
                    // bus handler invokes it.
                    docEventBus.sendEvent(DocEvent.RequestEnableOfflineDoc {
                        continueBarcodeScanned(barcodeArgs, packAttrs)
                    })
                } else {
                    continueBarcodeScanned(barcodeArgs, packAttrs)
                }
            }
        }
    }

    internal fun continueBarcodeScanned(
        barcodeArgs: BarcodeArgs,
        packAttrs: String?
    ) {
        // 2. Check pack
        checkPackAndCommit(barcodeArgs, packAttrs)
    }

    override fun checkPackAndCommit(
        barcodeArgs: BarcodeArgs,
        packAttrs: String?
    ) {
        launchOnMain {
            sendEvent(Event.CheckPack.InProcess)
            val result = withIo {
                // SET mode checks the barcode against the set of arts; other modes check a single
                // string, either the modified GS1 barcode or the full barcode.
                if (usePackMode == UsePack.SET) {
                    checkBarcodeForSetOfArtsUseCase.run(
                        CheckBarcodeForSetOfArtsUseCase.Params(
                            barcodeArgs = barcodeArgs,
                            doc = doc,
                            docInfo = docInfo
                        )
                    )
                } else {
                    checkPackUseCase.run(
                        CheckPackUseCase.Params(
                            pack = barcodeArgs.modifiedGs1BarcodeOrFullBarcode(),
                            doc = doc,
                            docInfo = docInfo
                        )
                    )
                }
            }
            // A failed check stops the flow; on success, verification runs in the same coroutine
            // right after the Success event.
            if (result is Either.Left) {
                sendEvent(Event.CheckPack.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.CheckPack.Success)
                verifyPack(barcodeArgs, packAttrs)
            }
        }
    }

    private suspend fun verifyPack(barcodeArgs: BarcodeArgs, packAttrs: String?) {
        val operationType = docInfo.operationType
        val isOffLineMode = doc.isOfflineMode
        val docSettings = doc.getSettingsByType(operationType)
        val isVerifyPackOnServer =
            docSettings.isVerifyPackOnServer && docSettings.usePackMode != UsePack.NOT_USE
        // Verification is skipped, with no InProcess event, when the document is offline, the
        // setting is off or the mode is NOT_USE; the barcode is then committed directly.
        if (!isOffLineMode && isVerifyPackOnServer) {
            sendEvent(Event.VerifyPack.InProcess)
        } else {
            commitStep(barcodeArgs, packAttrs)
            return
        }
        val result = withIo {
            // The server gets the document's outID and the barcode from
            // modifiedGs1BarcodeOrFullBarcode.
            verifyPackOnServerUseCase.run(
                VerifyPackOnServerUseCase.Params(doc.outID, barcodeArgs.modifiedGs1BarcodeOrFullBarcode())
            )
        }
        if (result is Either.Left) {
            sendEvent(Event.VerifyPack.Failed(result.a))
        }
        if (result is Either.Right) {
            // A false answer from the server sends PackDenied and leaves the pack unapplied.
            if (result.b) {
                sendEvent(Event.VerifyPack.Success)
                commitStep(barcodeArgs, packAttrs)
            } else {
                sendEvent(Event.VerifyPack.Failed(Failure.FeatureFailure.VerifyPack.PackDenied))
            }
        }
    }

    private suspend fun commitStep(barcodeArgs: BarcodeArgs, packAttrs: String?) {
        val modifiedGs1Barcode = barcodeArgs.modifiedGs1BarcodeOrFullBarcode()
        // SET mode keeps the raw barcode, because applySetInfo reads the set from it; other modes
        // use the GS1-modified or full barcode.
        val pack = if (usePackMode == UsePack.SET) barcodeArgs.barcode
        else modifiedGs1Barcode

        // EGAIS passes null attributes instead of packAttrs.
        if (doc.template.isUseEgais) {
            /** Коли документ відповідає статусу "ЕГАЇС" то пакування не перевіряється
             * на необхідність переміщення до кошиків та паллет. */
            applyPack(pack!!, null)
        } else if (doc.template.requiredPackQty != 0 && isTaskPackModeBoxOrPallet) {
            // With requiredPackQty 20, a pack holding 20 triggers the move prompt for box or
            // pallet; holding 19 it is applied. The counted value is also stored in doc.qtyInPack.
            doc.qtyInPack = getSumQtyInPack(modifiedGs1Barcode)
            if (doc.qtyInPack >= doc.template.requiredPackQty) {
                if (usePackMode == UsePack.BOX) {
                    sendEvent(Event.AskForMoveToBox)
                } else {
                    sendEvent(Event.AskForMoveToPallet)
                }
            } else {
                applyPack(pack!!, packAttrs)
            }
        } else {
            applyPack(pack!!, packAttrs)
        }
    }

    override fun applyPack(barcode: String, packAttrs: String?) {
        // Runs in a new coroutine, so callers such as commitStep return before the pack is
        // applied.
        launchOnMain {
            if (usePackMode == UsePack.AFTER_ART) {
                applyPackAfterArt(barcode, packAttrs)
            } else {
                //Если упаковка была ДО, то и отвязываем все первое сразу
                if (usePackMode == UsePack.BEFORE_ART) {
                    // BEFORE_ART clears the previous document and pallet details before the new
                    // pack is set.
                    docInfo.clearPreviousDocDetails()
                    docInfo.clearPreviousPalletDetails()
                } else if (usePackMode == UsePack.SET) {
                    // An unreadable set ends the coroutine here, so neither docInfo.applyPack nor
                    // CommitStep happens.
                    if (!applySetInfo(barcode)) return@launchOnMain
                }
                docInfo.applyPack(barcode, packAttrs)
                // CommitStep is sent only after docInfo holds the new pack.
                sendEvent(Event.CommitStep)
            }
        }
    }

    /** Applies the set read from [barcode]; false when none could be read (the failure is sent). */
    private suspend fun applySetInfo(barcode: String): Boolean {
        // The set is read using the art-scan action settings for the current operation type; on
        // success it is stored in docInfo together with the barcode.
        val actionSettings = doc.getSettingsByType(docInfo.operationType).artScanAction
        val setResult = withIo {
            getSetFromBarcodeUseCase.run(
                GetSetFromMarkUseCase.Params(
                    actionSettings,
                    barcode
                )
            )
        }
        if (setResult is Either.Left) {
            sendEvent(
                Event.CheckPack.Failed(setResult.a)
            )
        }
        if (setResult is Either.Right) {
            docInfo.applySetInfo(DocInfo.SetInfo(barcode, setResult.b))
        }
        return setResult is Either.Right
    }

    private suspend fun applyPackAfterArt(pack: String, packAttrs: String?) {
        sendEvent(Event.ApplyPackAfterArt.InProcess)
        // The handler runs in a separate IO coroutine with null attributes turned into "". This
        // function returns without waiting, so later events come from the handler.
        launchOnIo { ApplyPackAfterArtHandler(this@DocEnterPackViewModelImpl, pack, packAttrs.orEmpty())() }
    }

    override fun sendPackToPrint(pack: String, packAttrs: String?) {
        // the body of this launch stands in DocEnterPackViewModelImplSendPackToPrint1.kt (empty pack check, print or commit by mode)
        launchOnMain { sendPackToPrintWork(pack, packAttrs.orEmpty()) }
    }

    internal suspend fun printPack(pack: String, doc: Doc) {
        // Without a printing license only RejectedByLicense is sent and nothing is printed;
        // otherwise the pack goes through BarcodeUtils.checkAndRemoveSsccBracketsIfNeed first.
        if (licenseProvider.isAllowPrinting()) {
            sendEvent(
                Event.SendToPrint.Print(
                    BarcodeUtils.checkAndRemoveSsccBracketsIfNeed(pack), doc
                )
            )
        } else {
            sendEvent(Event.SendToPrint.RejectedByLicense)
        }
    }

    override fun isUseSequenceScan(): Boolean {
        return settingsManager.docs().useSequenceScan
    }

    /**
     * Выбор варианта обработки баркода, в зависимости от наличия GS1
     * */
    private fun BarcodeArgs.modifiedGs1BarcodeOrFullBarcode(): String {
        // ifBlank also treats whitespace-only values as missing. For example, a modifiedGs1Barcode
        // of "" or " " yields fullBarcode.
        return modifiedGs1Barcode.ifBlank { fullBarcode }
    }

    override fun onRfidScanned(rfidArgs: RFIDArgs) {
        // Only the first ticket's epcid is used; an empty ticket list or a null epcid does
        // nothing. The value goes straight to applyPack, skipping the pack check, verification and
        // the fill check in commitStep.
        rfidArgs.tickets.firstOrNull()?.epcid?.let {
            applyPack(it, null)
        }
    }
}

/*
 * Runs the chain of checks that follows a barcode entered or scanned on the marking EAN step, and
 * turns each use-case outcome into a UI event. onBarcodeScanned runs the scan use case and
 * branches to item checks, new-article checks, article selection, pallet rows or a selective pack
 * commit. Most later steps follow the same pattern: an InProcess event, the work inside withIo,
 * then Fail or Finished, and a handler that picks the next step. The chain stops at an event such
 * as CommitStep, CommitKit, InsertRow, InsertPalletRows or a NeedCommit request. The onCommit
 * callbacks take the user's answer, set flags on the shared ScanInfo and resume at the task or
 * limit check. initialize must run before any scan, because doc and docInfo are lateinit.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.domain.interactors.doc.DocBindBarcodeToArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckCreatedArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckFindArtListUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckNewArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckScannedDetailUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckSnLogicWithoutScreenUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCreateArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckLimitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetectDetailCollectTypeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocGetArtsOnBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.marking.DocMarkingEnterEanBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.doc.kit.DocCheckScannedKitUseCase

/**
 * Each use case is a constructor property and is run only through its run method with a Params
 * object. settingsManager is read only by isUseSequenceScan.
 */
class DocMarkingEnterEanViewModelImpl(
    internal val barcodeScanUseCase: DocMarkingEnterEanBarcodeScanUseCase,
    internal val docCheckScannedDetailUseCase: DocCheckScannedDetailUseCase,
    internal val docCheckNewArtUseCase: DocCheckNewArtUseCase,
    internal val docDetailCheckTaskUseCase: DocDetailCheckTaskUseCase,
    internal val docDetailCheckLimitUseCase: DocDetailCheckLimitUseCase,
    internal val docCreateArtUseCase: DocCreateArtUseCase,
    internal val docCheckCreatedArtUseCase: DocCheckCreatedArtUseCase,
    internal val docCheckSnLogicWithoutScreenUseCase: DocCheckSnLogicWithoutScreenUseCase,
    internal val getArtsOnBarcodeUseCase: DocGetArtsOnBarcodeUseCase,
    internal val docCheckFindArtListUseCase: DocCheckFindArtListUseCase,
    internal val docBindBarcodeToArtUseCase: DocBindBarcodeToArtUseCase,
    internal val docCheckScannedKitUseCase: DocCheckScannedKitUseCase,
    private val docDetectDetailCollectTypeUseCase: DocDetectDetailCollectTypeUseCase,
    override val scanManager: ScanManager,
    private val settingsManager: SettingsManager,
) : DocMarkingEnterEanViewModel() {
    /**
     * Set only by initialize. Any scan or callback that arrives before initialize throws
     * UninitializedPropertyAccessException when it reads this.
     */
    lateinit var doc: Doc
    /**
     * Supplies operationType, which selects the doc settings, and cell plus the parent-doc id list
     * for the article search. applyPack is called on it for a selective pack check.
     */
    lateinit var docInfo: DocInfo
    /**
     * Passed unchanged to the scan use case. This class never modifies it.
     */
    var palletDetails: List<DocDetails>? = null
    /**
     * The current detail from initialize. It goes into the scan params and into findArt as
     * currentDocDetails, and it also names the article in the AskDeleteArtInDoc failure.
     */
    var docDetails: DocDetails? = null
    private var collectDetails: DocStepCollectDetails? = null
    /**
     * When null, every scan branch except the applyPack call does nothing after Finished, because
     * each branch is guarded by scanInfo?.also.
     */
    var scanInfo: ScanInfo? = null

    /**
     * Matches the exact runtime class of the event against three Finished classes. For example,
     * Event.CheckNewArt.Finished gives true, while Event.CheckNewArt.Fail or any InProcess event
     * gives false.
     */
    override fun isIgnoreScannerEvent(event: Event): Boolean {
        return setOf(
            Event.CheckNewArt.Finished::class,
            Event.BarcodeScanned.Finished::class,
            Event.CheckItemOnArtScan.Finished::class
        ).contains(event::class)
    }

    override fun initialize(
        doc: Doc,
        docInfo: DocInfo,
        scanInfo: ScanInfo?,
        barcodeArgs: BarcodeArgs?,
        palletDetails: List<DocDetails>?,
        docDetails: DocDetails?,
        collectDetails: DocStepCollectDetails?
    ) {
        // The base-class init() runs before the new arguments are stored, so the fields always end
        // up holding this call's values.
        init()
        this.doc = doc
        this.docInfo = docInfo
        this.scanInfo = scanInfo
        this.palletDetails = palletDetails
        this.docDetails = docDetails
        this.collectDetails = collectDetails
    }

    /**
     * Besides the scanner, this is re-entered by bindBarcodeToArt after a successful binding and
     * by onArtForManualEnterChoosed when a barcode was chosen. Each entry starts the whole chain
     * again.
     */
    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        launchOnMain {
            // InProcess is sent on main before the IO work, so the view sees it before the Fail or
            // Finished event.
            sendEvent(Event.BarcodeScanned.InProcess)
            withIo {
                barcodeScanUseCase.run(
                    DocMarkingEnterEanBarcodeScanUseCase.Params(
                        barcodeArgs,
                        palletDetails,
                        docDetails,
                        doc,
                        docInfo,
                        scanInfo
                    )
                )
            }.fold(
                { failure -> sendEvent(Event.BarcodeScanned.Fail(failure)) },
                { result ->
                    sendEvent(Event.BarcodeScanned.Finished)
                    // Finished is sent before the branch runs, so any event a branch sends comes
                    // after it. Result types not listed fall into else and end the chain.
                    when (result) {
                        is DocMarkingEnterEanBarcodeScanUseCase.Result.CheckItemOnArtScan -> {
                            // Passes the barcodeArgs from the scan, while the CheckNewArt branch
                            // takes the result's barcodeArgs instead.
                            scanInfo?.also {
                                checkItemOnArtScan(result.docDetails, it, barcodeArgs)
                            }
                        }

                        is DocMarkingEnterEanBarcodeScanUseCase.Result.CheckNewArt -> {
                            // checkNewArt launches its own coroutine, so this branch returns at
                            // once.
                            scanInfo?.also { checkNewArt(it, result.barcodeArgs) }
                        }

                        is DocMarkingEnterEanBarcodeScanUseCase.Result.ShowAllArtsOnBC -> {
                            scanInfo?.also {
                                // The chain pauses on the selection event.
                                // onDocDetailFromListSelected resumes it.
                                requestSelectArt(result.docDetailsList, barcodeArgs, it)
                            }
                        }

                        is DocMarkingEnterEanBarcodeScanUseCase.Result.InsertPalletRows -> {
                            scanInfo?.also {
                                // Ends the chain with an InsertPalletRows event. No task or limit
                                // check runs for these rows here.
                                insertPalletRows(result.docDetailsList, barcodeArgs, it)
                            }
                        }

                        is DocMarkingEnterEanBarcodeScanUseCase.Result.SelectiveCheckPack -> {
                            // Runs even when scanInfo is null. A null barcode is applied as an
                            // empty string, and the second argument is always null here.
                            docInfo.applyPack(barcodeArgs.barcode ?: "", null)
                            scanInfo?.also {
                                // isSelectiveCheck is true only on this path.
                                commitStepWithPalletDetails(
                                    palletDetailsList = result.docDetailsList,
                                    barcodeArgs = barcodeArgs,
                                    scanInfo = it,
                                    isSelectiveCheck = true
                                )
                            }
                        }

                        else -> {}
                    }
                })
        }
    }

    /**
     * Builds a fresh DocStepCollectDetails from collectType and does not read the collectDetails
     * field. The only call in this class uses the default, so the event always carries USUAL.
     */
    private suspend fun commitStep(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        collectType: DocStepCollectDetails.Type = DocStepCollectDetails.Type.USUAL
    ) {
        sendEvent(
            Event.CommitStep(
                docDetails = docDetails,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                collectDetails = DocStepCollectDetails(type = collectType)
            )
        )
    }

    /**
     * The shared entry for checking one detail. It is reached from the scan result, a
     * created-article check, the serial-number check, a list selection and the found-article
     * check. The task settings come from doc and are selected by docInfo.operationType.
     */
    private suspend fun checkItemOnArtScan(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        val settings = doc.getSettingsByType(docInfo.operationType)
        val params = DocDetectDetailCollectTypeUseCase.Params(
            taskSettings = settings,
            docDetails = docDetails
        )
        // Collect-type detection runs on the calling context, not inside withIo. Its failure is
        // sent as an item-on-art check failure and the chain ends.
        docDetectDetailCollectTypeUseCase.run(params).fold(
            { failure -> sendEvent(Event.CheckItemOnArtScan.Fail(failure)) },
            { type ->
                when (type) {
                    // The kit check suspends in this same coroutine, so it finishes before this
                    // method returns.
                    DocDetectDetailCollectTypeUseCase.Result.Kit -> {
                        checkKitItemOnArtScan(docDetails, scanInfo, barcodeArgs)
                    }
                    // The usual check starts its own coroutine, so this method returns before that
                    // check finishes.
                    DocDetectDetailCollectTypeUseCase.Result.DocDetail -> {
                        checkUsualItemOnArtScan(docDetails, scanInfo, barcodeArgs)
                    }
                }
            }
        )
    }

    /**
     * Non-suspending. It starts a main-thread coroutine whose IO result is sent as the item
     * check's Fail or Finished.
     */
    private fun checkUsualItemOnArtScan(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        launchOnMain {
            sendEvent(Event.CheckItemOnArtScan.InProcess)
            withIo {
                docCheckScannedDetailUseCase.run(
                    DocCheckScannedDetailUseCase.Params(doc, docInfo, docDetails, scanInfo, barcodeArgs)
                )
            }.fold(
                { failure -> sendEvent(Event.CheckItemOnArtScan.Fail(failure)) },
                { result ->
                    sendEvent(Event.CheckItemOnArtScan.Finished)
                    handleCheckItemOnArtScanResult(result)
                }
            )
        }
    }

    /**
     * Maps each scanned-detail outcome to the next step. ArtNotFindInTask and CheckTask both go to
     * the task check, Next commits the step, AskDeleteArtInDoc ends the chain with a failure, and
     * any other result does nothing.
     */
    private suspend fun handleCheckItemOnArtScanResult(result: DocCheckScannedDetailUseCase.Result) {
        when (result) {
            is DocCheckScannedDetailUseCase.Result.ArtNotFindInTask -> {
                checkTask(result.docDetails, result.barcodeArgs, result.scanInfo)
            }
            is DocCheckScannedDetailUseCase.Result.Next -> {
                // commitStep is sent from a newly launched main coroutine instead of being awaited
                // in the current one.
                launchOnMain { commitStep(result.docDetails, result.barcodeArgs, result.scanInfo) }
            }
            is DocCheckScannedDetailUseCase.Result.CheckTask -> {
                checkTask(result.docDetails, result.barcodeArgs, result.scanInfo)
            }
            is DocCheckScannedDetailUseCase.Result.AskDeleteArtInDoc -> {
                // The article name comes from the class field docDetails set in initialize, not
                // from the result. It becomes an empty string when that field or its art is null.
                sendEvent(
                    Event.CheckItemOnArtScan.Fail(
                        Failure.FeatureFailure.Document.CheckItemOnArtScan.ArtNotFoundWithData(
                            artName = docDetails?.art?.name ?: ""
                        )
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * Suspends in the caller's coroutine, unlike the other checks, which launch their own
     * coroutine.
     */
    private suspend fun checkKitItemOnArtScan(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        sendEvent(Event.Kit.Check.InProcess)
        withIo {
            docCheckScannedKitUseCase.run(
                DocCheckScannedKitUseCase.Params(doc, docInfo, docDetail, scanInfo, barcodeArgs)
            )
        }.fold(
            { failure -> sendEvent(Event.Kit.Check.Fail(failure)) },
            { result ->
                sendEvent(Event.Kit.Check.Finished)
                // Uses the docDetails returned by the kit use case but the scanInfo passed in, and
                // skips the task and limit checks.
                sendEvent(Event.CommitKit(result.docDetails, scanInfo))
            }
        )
    }

    /**
     * Reached when a scan reports a new article, when the article search finds nothing, and when
     * the found-article check asks for it.
     */
    private fun checkNewArt(
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    ) {
        launchOnMain {
            sendEvent(Event.CheckNewArt.InProcess)
            withIo {
                docCheckNewArtUseCase.run(
                    DocCheckNewArtUseCase.Params(doc, scanInfo, barcodeArgs)
                )
            }.fold(
                { failure -> sendEvent(Event.CheckNewArt.Fail(failure)) },
                { result ->
                    sendEvent(Event.CheckNewArt.Finished)
                    handleCheckNewArtResult(result)
                }
            )
        }
    }

    /**
     * Either asks the user first or creates the article at once. Direct creation passes no chosen
     * article or barcode.
     */
    private suspend fun handleCheckNewArtResult(result: DocCheckNewArtUseCase.Result) {
        when (result) {
            is DocCheckNewArtUseCase.Result.RequestCommitCreateNewArt -> {
                requestCreateNewArt(
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo,
                    isAllowBarcodeBinding = result.isAllowBarcodeBinding,
                    isAllowArtCreating = result.isAllowArtCreating
                )
            }

            is DocCheckNewArtUseCase.Result.CreateNewArt -> {
                createArt(result.barcodeArgs, result.scanInfo)
            }
        }
    }

    /**
     * The chain stops on this event. The two flags tell the view whether binding the barcode and
     * creating an article are allowed.
     */
    private suspend fun requestCreateNewArt(
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        isAllowBarcodeBinding: Boolean,
        isAllowArtCreating: Boolean
    ) {
        sendEvent(
            Event.RequestCreateNewArt(
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                isAllowBarcodeBinding = isAllowBarcodeBinding,
                isAllowArtCreating = isAllowArtCreating
            )
        )
    }

    /**
     * The chain pauses here. A choice from the list resumes it through
     * onDocDetailFromListSelected, which goes straight to checkItemOnArtScan.
     */
    private suspend fun requestSelectArt(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        sendEvent(
            Event.RequestSelectArt(
                list = docDetailsList,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            )
        )
    }

    /**
     * Creates without a requested article or barcode, so both go into the create params as null.
     */
    private fun createArt(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        createDocArt(
            reqArt = null,
            reqBarcode = null,
            barcodeArgs = barcodeArgs,
            scanInfo = scanInfo,
        )
    }

    /**
     * The public overload passes the article and barcode the user chose. Both overloads share
     * createDocArt.
     */
    override fun createArt(
        art: Art,
        barcode: Barcode,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        createDocArt(
            reqArt = art,
            reqBarcode = barcode,
            barcodeArgs = barcodeArgs,
            scanInfo = scanInfo,
        )
    }

    /**
     * On success, the next check uses the docDetails, barcodeArgs and scanInfo returned by the use
     * case, not the ones passed in.
     */
    private fun createDocArt(
        reqArt: Art?,
        reqBarcode: Barcode?,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            sendEvent(Event.CreateArt.InProcess)
            withIo {
                docCreateArtUseCase.run(
                    DocCreateArtUseCase.Params(doc, docInfo, scanInfo, barcodeArgs, reqArt, reqBarcode)
                )
            }.fold(
                { failure ->
                    sendEvent(Event.CreateArt.Fail(failure))
                },
                { result ->
                    sendEvent(Event.CreateArt.Finished)
                    checkCreatedArt(
                        docDetails = result.docDetails,
                        barcodeArgs = result.barcodeArgs,
                        scanInfo = result.scanInfo
                    )
                }
            )
        }
    }

    /**
     * Validates a newly created article before it is counted. The handler decides among an item
     * check, a serial-number check and a task check.
     */
    private fun checkCreatedArt(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            sendEvent(Event.CheckCreatedArt.InProcess)
            withIo {
                docCheckCreatedArtUseCase.run(
                    DocCheckCreatedArtUseCase.Params(doc, docInfo, scanInfo, docDetails, barcodeArgs)
                )
            }.fold(
                { failure -> sendEvent(Event.CheckCreatedArt.Fail(failure)) },
                { result ->
                    sendEvent(Event.CheckCreatedArt.Finished)
                    handleCheckCreatedArtRequest(result)
                }
            )
        }
    }

    /**
     * CheckItemOnArtScan restarts the detail check, SnCheckLogicWithoutFragment runs the
     * serial-number check first, and CheckTask skips straight to the task check.
     */
    private suspend fun handleCheckCreatedArtRequest(result: DocCheckCreatedArtUseCase.Result) {
        when (result) {
            is DocCheckCreatedArtUseCase.Result.CheckItemOnArtScan -> {
                checkItemOnArtScan(
                    docDetails = result.docDetails,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs
                )
            }

            is DocCheckCreatedArtUseCase.Result.SnCheckLogicWithoutFragment -> {
                checkSnLogicWithoutFragment(
                    docDetail = result.docDetails,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs,
                    isDivideCoef = result.isDivideCoef
                )
            }

            is DocCheckCreatedArtUseCase.Result.CheckTask -> {
                checkTask(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }
        }
    }

    /**
     * Runs the serial-number logic without opening a screen and passes isDivideCoef through
     * unchanged. On success it loops back to checkItemOnArtScan with the returned values, so the
     * detail is checked again afterwards.
     */
    private fun checkSnLogicWithoutFragment(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
        isDivideCoef: Boolean
    ) {
        launchOnMain {
            sendEvent(Event.CheckSnLogic.InProcess)

            withIo {
                docCheckSnLogicWithoutScreenUseCase.run(
                    DocCheckSnLogicWithoutScreenUseCase.Params(
                        doc,
                        docInfo,
                        docDetail,
                        scanInfo,
                        barcodeArgs,
                        isDivideCoef
                    )
                )
            }.fold(
                { failure -> sendEvent(Event.CheckSnLogic.Fail(failure)) },
                { result ->
                    sendEvent(Event.CheckSnLogic.Finished)
                    checkItemOnArtScan(
                        docDetails = result.docDetails,
                        scanInfo = result.scanInfo,
                        barcodeArgs = result.barcodeArgs
                    )
                }
            )
        }
    }

    /**
     * The hub for task checks. It is reached from the item check, the created-article check and
     * onCommitUnitTaskExceed after the user accepts a unit overrun.
     */
    private fun checkTask(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            sendEvent(Event.CheckTask.InProcess)
            withIo {
                docDetailCheckTaskUseCase.run(
                    DocDetailCheckTaskUseCase.Params(doc, docInfo, docDetails, scanInfo, barcodeArgs)
                )
            }.fold(
                { failure -> sendEvent(Event.CheckTask.Fail(failure)) },
                { result ->
                    sendEvent(Event.CheckTask.Finished)
                    handleCheckTaskResult(result)
                }
            )
        }
    }

    /**
     * Success continues to the limit check, while InsertRow inserts the row at once and skips the
     * limit check. Both NeedCommit results stop the chain until the user answers through
     * onCommitTaskExceed, onCommitUnitTaskExceed or the matching Rejected callbacks.
     */
    private suspend fun handleCheckTaskResult(result: DocDetailCheckTaskUseCase.Result) {
        when (result) {
            is DocDetailCheckTaskUseCase.Result.Success -> {
                //* считываем
                checkLimit(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocDetailCheckTaskUseCase.Result.InsertRow -> {
                //* добавляем строку
                insertRow(result.docDetails, result.barcodeArgs, result.scanInfo)
            }

            is DocDetailCheckTaskUseCase.Result.NeedCommitExceed -> {
                //* Следует запросить разрешение пользователя
                sendEvent(
                    Event.NeedCommitTaskExceed(
                        result.docDetails,
                        result.scanInfo,
                        result.barcodeArgs
                    )
                )
            }

            is DocDetailCheckTaskUseCase.Result.NeedCommitUnitExceed -> {
                //* Следует запросить разрешение пользователя
                sendEvent(
                    Event.NeedCommitUnitTaskExceed(
                        result.docDetails,
                        result.scanInfo,
                        result.barcodeArgs
                    )
                )
            }
        }
    }

    /**
     * Reached after a passed task check, or directly from onCommitTaskExceed once the user accepts
     * a task overrun.
     */
    private fun checkLimit(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            sendEvent(Event.CheckLimit.InProcess)
            withIo {
                docDetailCheckLimitUseCase.run(
                    DocDetailCheckLimitUseCase.Params(doc, docInfo, docDetails, scanInfo, barcodeArgs)
                )
            }.fold(
                { failure -> sendEvent(Event.CheckLimit.Fail(failure)) },
                { result ->
                    sendEvent(Event.CheckLimit.Finished)
                    handleCheckLimitResult(result)
                }
            )
        }
    }

    /**
     * Success inserts the row. An exceeded limit waits for onCommitLimitExceed or
     * onCommitLimitRejected.
     */
    private suspend fun handleCheckLimitResult(result: DocDetailCheckLimitUseCase.Result) {
        when (result) {
            is DocDetailCheckLimitUseCase.Result.Success -> {
                //* добавляем строку
                insertRow(result.docDetails, result.barcodeArgs, result.scanInfo)
            }

            is DocDetailCheckLimitUseCase.Result.NeedCommitExceed -> {
                //* Следует запросить разрешение пользователя
                sendEvent(
                    Event.NeedCommitLimitExceed(
                        result.docDetails,
                        result.scanInfo,
                        result.barcodeArgs
                    )
                )
            }
        }
    }

    /**
     * The final step for a single row. It is sent from the task handler, the limit handler and
     * onCommitLimitExceed.
     */
    internal suspend fun insertRow(docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo) {
        sendEvent(
            Event.InsertRow(
                docDetails = docDetails,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
            )
        )
    }

    /**
     * Ends the pallet path with a single event that carries the whole list.
     */
    private suspend fun insertPalletRows(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        sendEvent(
            Event.InsertPalletRows(
                docDetailsList = docDetailsList,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            )
        )
    }

    /**
     * Only the selective pack branch of onBarcodeScanned calls this, and it passes
     * isSelectiveCheck as true.
     */
    private suspend fun commitStepWithPalletDetails(
        palletDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        isSelectiveCheck: Boolean
    ) {
        sendEvent(
            Event.CommitStepWithPalletDetails(
                palletDetails = palletDetailsList,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                isSelectiveCheck = isSelectiveCheck
            )
        )
    }

    /**
     * Marks the task error as shown on this ScanInfo and goes straight to the limit check without
     * running the task check again.
     */
    override fun onCommitTaskExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        scanInfo.taskErrorWasShowed = true
        checkLimit(docDetails, barcodeArgs, scanInfo)
    }

    /**
     * Sets both flags on the same ScanInfo and runs the task check again. This second check sees
     * the unit error as already shown and can move on to Success or a plain task overrun.
     */
    override fun onCommitUnitTaskExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        scanInfo.unitTaskErrorWasShowed = true
        scanInfo.taskErrorWasShowed = true
        checkTask(docDetails, barcodeArgs, scanInfo)
    }

    /**
     * Only clears both flags, so the scan is dropped and no further step or event follows.
     */
    override fun onCommitTaskRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        scanInfo.taskErrorWasShowed = false
        scanInfo.unitTaskErrorWasShowed = false
    }

    /**
     * Same as the plain task rejection: both flags go back to false and the chain ends.
     */
    override fun onCommitUnitTaskRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        scanInfo.taskErrorWasShowed = false
        scanInfo.unitTaskErrorWasShowed = false
    }

    /**
     * The flag is set inside the coroutine and the row is inserted without a second limit check.
     */
    override fun onCommitLimitExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        launchOnMain {
            scanInfo.limitErrorWasShowed = true
            insertRow(docDetails, barcodeArgs, scanInfo)
        }
    }

    /**
     * Clears only the limit flag. The task flags set earlier for this scan stay as they are.
     */
    override fun onCommitLimitRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        scanInfo.limitErrorWasShowed = false
    }

    /**
     * Resumes a paused selection by checking the chosen detail on main with the barcodeArgs and
     * ScanInfo that the view passes back.
     */
    override fun onDocDetailFromListSelected(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            checkItemOnArtScan(docDetails, scanInfo, barcodeArgs)
        }
    }

    /**
     * With a barcode, the whole scan chain runs on that barcode string. Without one, the article
     * search runs with an empty BarcodeArgs, a fresh ScanInfo and the chosen article's id.
     */
    override fun onArtForManualEnterChoosed(art: Art, barcode: Barcode?) {
        barcode?.also {
            // сценарий с найденым штрихкодом
            onBarcodeScanned(BarcodeArgs(it.barcode))
        } ?: run {
            // Совсем новый артикул не привязанный к штрихкоду.
            // Повторяем логику с не найденным артикулом, но используем выбранный артикул.
            findArt(BarcodeArgs(""), ScanInfo(), art)
        }
    }

    /**
     * The search always uses an empty egaisArtId and never searches in the task. The search type
     * comes from the doc settings selected by docInfo.operationType, and the current detail comes
     * from the docDetails field.
     */
    private fun findArt(barcodeArgs: BarcodeArgs, scanInfo: ScanInfo, art: Art? = null) {
        launchOnMain {
            sendEvent(Event.FindArts.InProcess)
            withIo {
                getArtsOnBarcodeUseCase.run(
                    DocGetArtsOnBarcodeUseCase.Params(
                        doc = doc,
                        docInfo = docInfo,
                        barcodeArgs = barcodeArgs,
                        currentDocDetails = docDetails,
                        scanInfo = scanInfo,
                        artId = art?.id,
                        typeSearch = doc.getSettingsByType(docInfo.operationType).artScanAction,
                        isPalletArt = scanInfo.isPalletArt,
                        docOutIdListIfParent = docInfo.getDocOutIdListIfParent(doc),
                        cell = docInfo.cell,
                        egaisArtId = "",
                        isSearchInTask = false
                    )
                )
            }.fold(
                { failure -> sendEvent(Event.FindArts.Fail(failure)) },
                { result ->
                    sendEvent(Event.FindArts.Finished)
                    // Uses the scanInfo and barcodeArgs returned by the search, not the ones
                    // passed in.
                    handleFindArtResult(result.list, result.scanInfo, result.barcodeArgs)
                })
        }
    }

    /**
     * Non-suspending. Both branches launch their own coroutine.
     */
    private fun handleFindArtResult(
        list: List<DocDetails>,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
    ) {
        if (list.isNotEmpty()) {
            //* найден список или один артикул
            checkFindingArts(list, scanInfo, barcodeArgs)
        } else {
            // запускаем создание нового артикула
            checkNewArt(scanInfo, barcodeArgs)
        }
    }

    /**
     * Validates a non-empty search result. The handler may check one detail, show a list, run the
     * serial-number logic or fall back to a new article.
     */
    private fun checkFindingArts(
        docDetailsList: List<DocDetails>,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    ) {
        launchOnMain {
            sendEvent(Event.CheckFindArts.InProcess)

            withIo {
                docCheckFindArtListUseCase.run(
                    DocCheckFindArtListUseCase.Params(
                        doc,
                        docInfo,
                        docDetailsList,
                        scanInfo,
                        barcodeArgs
                    )
                )
            }.fold(
                { failure -> sendEvent(Event.CheckFindArts.Fail(failure)) },
                { result ->
                    sendEvent(Event.CheckFindArts.Finished)
                    handleCheckFindArtsResult(result)
                }
            )
        }
    }

    /**
     * Each branch passes the result's scanInfo and barcodeArgs, so values changed by the use case
     * carry forward.
     */
    private suspend fun handleCheckFindArtsResult(result: DocCheckFindArtListUseCase.Result) {
        when (result) {
            is DocCheckFindArtListUseCase.Result.CheckItemOnArtScan -> {
                checkItemOnArtScan(result.docDetail, result.scanInfo, result.barcodeArgs)
            }

            is DocCheckFindArtListUseCase.Result.CheckNewArt -> {
                checkNewArt(result.scanInfo, result.barcodeArgs)
            }

            is DocCheckFindArtListUseCase.Result.SnCheckLogicWithoutFragment -> {
                checkSnLogicWithoutFragment(
                    result.docDetail,
                    result.scanInfo,
                    result.barcodeArgs,
                    result.isDivideCoef
                )
            }

            is DocCheckFindArtListUseCase.Result.ShowAllArtsOnBC -> {
                // показать список артикулов для выбора
                requestSelectArt(
                    docDetailsList = result.docDetailList,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }
        }
    }

    /**
     * On success, onBarcodeScanned runs again with the returned barcodeArgs, so the newly bound
     * barcode goes through the whole scan chain from the start.
     */
    override fun bindBarcodeToArt(
        art: Art,
        barcode: Barcode,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            sendEvent(Event.BindBarcode.InProcess)
            withIo {
                docBindBarcodeToArtUseCase.run(
                    DocBindBarcodeToArtUseCase.Params(doc, docInfo, art, barcode, scanInfo, barcodeArgs)
                )
            }
                .fold(
                    { failure ->
                        sendEvent(Event.BindBarcode.Fail(failure))
                    },
                    { result ->
                        sendEvent(Event.BindBarcode.Finished)
                        onBarcodeScanned(result.barcodeArgs)
                    })
        }
    }

    /**
     * A null barcodeArgs is rebuilt from barcode.barcode. The search always starts with a fresh
     * ScanInfo and filters by the article's id.
     */
    override fun onArtByBarcodeForManualEnterChoosed(
        barcode: Barcode,
        art: Art,
        barcodeArgs: BarcodeArgs?
    ) {
        findArt(barcodeArgs ?: BarcodeArgs(barcode.barcode), ScanInfo(), art)
    }

    /**
     * Reads the setting on every call, so a changed setting applies from the next call.
     */
    override fun isUseSequenceScan(): Boolean {
        return settingsManager.docs().useSequenceScan
    }
}

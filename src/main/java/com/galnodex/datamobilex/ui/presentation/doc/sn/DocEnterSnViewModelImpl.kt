/*
 * Runs the serial-number entry step for one document line. It takes an SN that is typed, scanned
 * from a barcode or RFID tag, or picked from a list, validates it and writes it into DocDetails
 * before it emits a commit event. init stores the document context, then one coroutine loads the
 * art image, the task quantity, the SN step settings and the filter info. prepareData then fixes
 * the mode: a single SN, a multi-SN entered part by part, or a whole multi-SN picked from a list.
 * Entered input flows onSnEnter → processEnteredSn → checkStep → checkCorrectSn → finalizeStep →
 * doStep, which branches into quantity or usual SN logic and ends in commitStep. The mode,
 * snParts, numOfCurrentSnPart, sn and currentTaskSNs fields are shared mutable state, and scanInfo
 * carries partial progress across returns from the back stack.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AiPartsSource
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.enums.SnMode
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.clone
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.common.utils.MultiSnUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.data.remote.soap.SnRemoteRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.SnPart
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.entities.settings.DocSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetTaskQtyByDocDetailUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.CheckSnBySettingsUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDataUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.sn.CheckCorrectSnUseCase
import com.galnodex.datamobilex.domain.interactors.sn.CheckHasArtWithBarcodeLikeSnUseCase
import com.galnodex.datamobilex.domain.interactors.sn.CheckSnPartIsValidUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetPreparedDataForSnLogicUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetSnStepSettingsUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetUpdatedDataForSnLogicUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every collaborator is injected through the constructor. checkCorrectSnUseCase and
 * checkHasArtWithBarcodeLikeSnUseCase are internal rather than private, and snDocFormatUseCase and
 * scanManager override members declared by DocEnterSnViewModel.
 */
class DocEnterSnViewModelImpl(
    private val snRepository: SnRepository,
    private val licenseProvider: LicenseProvider,
    private val snRemoteRepository: SnRemoteRepository,
    private val settingsManager: SettingsManager,
    private val barcodeTemplateManager: BarcodeTemplatesManager,
    internal val checkCorrectSnUseCase: CheckCorrectSnUseCase,
    private val checkSnBySettingsUseCase: CheckSnBySettingsUseCase,
    private val loadDocFilterDataUseCase: LoadDocFilterDataUseCase,
    private val loadDocFilterInfoUseCase: LoadDocFilterInfoUseCase,
    private val docVerifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase,
    private val docDetailCheckTaskUseCase: DocDetailCheckTaskUseCase,
    private val getPreparedDataForSnLogicUseCase: GetPreparedDataForSnLogicUseCase,
    private val getSnStepSettingsUseCase: GetSnStepSettingsUseCase,
    private val getTaskQtyByDocDetailUseCase: GetTaskQtyByDocDetailUseCase,
    private val getUpdatedDataForSnLogicUseCase: GetUpdatedDataForSnLogicUseCase,
    private val checkSnPartIsValidUseCase: CheckSnPartIsValidUseCase,
    override val snDocFormatUseCase: SNDocFormatUseCase,
    override val scanManager: ScanManager,
    private val getArtPreviewImagesUseCase: GetArtPreviewImagesUseCase,
    internal val checkHasArtWithBarcodeLikeSnUseCase: CheckHasArtWithBarcodeLikeSnUseCase,
    private val userRightsProvider: UserRightsProvider
) : DocEnterSnViewModel() {

    /**
     * doc, docInfo and docDetails are lateinit and assigned only in init, so any entry point that
     * reads them before init throws UninitializedPropertyAccessException; docDetails is later
     * replaced by the verified copy in doUsualSnLogic.
     */
    private lateinit var doc: Doc
    private lateinit var docInfo: DocInfo
    private lateinit var docDetails: DocDetails
    private var barcodeArgs: BarcodeArgs? = null
    /**
     * Counters for UseSN.QTY_SN mode: totalSnQty is how many serials the line needs and
     * enteredSnQty is how many have been committed. Both are restored from scanInfo in init, so
     * counting continues when the step is reopened for the next serial.
     */
    private var enteredSnQty: Float = 0f
    private var totalSnQty: Float = 0f
    /**
     * Set inside the init coroutine only when GetSnStepSettingsUseCase succeeds; on failure it
     * stays unset and prepareData is never reached.
     */
    internal lateinit var snStepSettings: SnStepSettings
    /**
     * In part-by-part mode sn holds only the text of the part being entered; writeSnToSnPart
     * copies it into snParts, and updateData may overwrite it from the use case result.
     */
    private var sn: String? = null
    private var secondSn: String? = null
    private var snFieldHint: String? = null
    /**
     * Set to true when a plain scanned barcode is taken as the SN, passed to
     * GetUpdatedDataForSnLogicUseCase and then overwritten by that use case's result.
     */
    private var isFromScanner = false
    private var lastSn: String = ""
    /**
     * Derived in init from the document for the current operation type; besides feeding the filter
     * use cases, it decides in buildAdditionalInfo whether the SN column stays visible.
     */
    private var filter: DMDocFilters = DMDocFilters.ALL_DATA
    private var view: DocViewEntity = DocViewEntity()
    private var label: DocLabel = DocLabel()
    /**
     * Chosen by prepareData from the prepared result and switchable later by
     * switchToEnterSnPartManually; isMultiSnByParts and isSelectWholeMultiSn read it on nearly
     * every call.
     */
    private var mode: SnMode = SnMode.SINGLE_SN
    /**
     * The SN types that make up one multi-SN; switchToEnterSnPartManually builds snParts from them
     * and showSnIsNotInTaskError formats a whole SN with them.
     */
    private var requiredSnTypes: List<SnTypeEntity> = listOf()
    /**
     * SNs the task lists for this line as returned by preparation; hasSingleSnInTask and
     * hasSnFromServer compare against its size.
     */
    internal var originTaskSNs: List<DMSn> = listOf()
    /**
     * The task SN list refreshed by updateData; it is shown to the user, passed to validation and
     * searched in finalizeStep for a matching entry.
     */
    private var currentTaskSNs: List<DMSn> = listOf()
    /**
     * One entry per SN part in entry order; enteredSn fills up as the user moves through the
     * parts, and numOfCurrentSnPart indexes into this list.
     */
    private var snParts: List<SnPart> = listOf()
    /**
     * Candidates for picking a whole multi-SN; filterWholeMultiSn searches it, and when it holds
     * more entries than originTaskSNs the SN is treated as coming from the server.
     */
    private var wholeMultiSnListForSelection: List<DMSn> = listOf()
    /**
     * GS1 application identifiers parsed by preparation; hasSnInBarcode matches each part's
     * snType.ai against their codes.
     */
    private var gs1AiiParts: List<GS1FullParser.AII> = listOf()
    private var aiPartsSource: AiPartsSource = AiPartsSource.UNKNOWN
    private var numOfCurrentSnPart: Int = 0
    /**
     * Shared with the caller and mutated here (error flags, filledSnParts, quantity counters); the
     * same object is handed back in Event.CommitStep.
     */
    internal lateinit var scanInfo: ScanInfo

    /**
     * Assigns the context synchronously, then loads everything else in one launchOnMain coroutine,
     * so the event order is Loading, image, additional info, then Loaded or an early commit from
     * the single-task-SN path.
     */
    override fun init(
        doc: Doc,
        docInfo: DocInfo,
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        isFromBackStack: Boolean
    ) {
        super.init()
        this.doc = doc
        this.docInfo = docInfo
        this.docDetails = docDetails
        this.barcodeArgs = barcodeArgs
        this.scanInfo = scanInfo
        // Picked before the coroutine starts because buildAdditionalInfo inside it reads filter.
        this.filter = doc.getFilterTypeByTask(docInfo.operationType)
        // On a return from the back stack the "already shown" flags are cleared, so the
        // task-exceed question and the unit task error can appear again for the new input.
        if (isFromBackStack) {
            this.scanInfo.taskErrorWasShowed = false
            this.scanInfo.unitTaskErrorWasShowed = false
        }
        // Images load when the photo setting allows it and the license permits images; demo mode
        // loads them regardless, as checked below.
        val isImageAllowed =
            settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD && licenseProvider.isAllowWorkWithImages()
        launchOnMain {
            sendEvent(Event.DataLoading.Loading)
            if (isImageAllowed || licenseProvider.isDemoMode()) loadArtImage()
            secondSn = docDetails.sn2
            // Saved counters in scanInfo win over the line itself. On a first visit to a line with
            // qty 3, totalSnQty is 3 and enteredSnQty is 0; after one committed serial,
            // doQtySnLogic has stored 3 and 1 for the next visit.
            totalSnQty = scanInfo.totalSnQtyForQtySnLogic ?: docDetails.qty
            enteredSnQty = scanInfo.enteredSnQtyForQtySnLogic ?: 0F

            val settingsByType = doc.getSettingsByType(docInfo.operationType)
            // The task is checked by cell only when cells are used and entered before the article,
            // and by tare whenever tare mode is not NOT_USE.
            val params = GetTaskQtyByDocDetailUseCase.Params(
                docInfo = docInfo,
                doc = doc,
                docDetails = docDetails,
                isCheckCellByTask = (settingsByType.useCellMode != UseCell.NONE && settingsByType.enterCellType == EnterCellType.BEFORE_ART),
                isCheckTareByTask = settingsByType.useTareMode != UseTareMode.NOT_USE,
                cell = docInfo.cell?.barcode,
                tare = docInfo.tare?.barcode,
                collectedKit = docInfo.collectedKit
            )
            // The use case returns the quantity in the raw unit: taskQty is divided by the barcode
            // coefficient while realTaskQty keeps the raw value, so 12 with coef 6 gives taskQty 2
            // and realTaskQty 12. On failure an error is sent and loading continues with the old
            // values.
            when (val taskQtyResult = getTaskQtyByDocDetailUseCase.run(params)) {
                is Either.Left -> {
                    val failure = taskQtyResult.a
                    launchOnMain { sendEvent(Event.Error(failure)) }
                }
                is Either.Right -> {
                    val taskQty = taskQtyResult.b
                    docDetails.taskQty = taskQty / docDetails.barcode.coef
                    docDetails.realTaskQty = taskQty
                }
            }
            // isNeedFillLastSn is false after a back-stack return, so the last SN is not filled in
            // over input that is being resumed.
            val paramsSnStepSettings = GetSnStepSettingsUseCase.Params(
                settingsManager = settingsManager,
                doc = doc,
                docInfo = docInfo,
                docDetails = docDetails,
                barcodeArgs = barcodeArgs,
                isNeedFillLastSn = !isFromBackStack
            )

            // A settings failure ends the coroutine here: no additional info, no prepareData and
            // no Loaded event.
            when (val settingsResult = getSnStepSettingsUseCase.run(paramsSnStepSettings)) {
                is Either.Left -> {
                    sendEvent(Event.Error(settingsResult.a))
                    return@launchOnMain
                }
                is Either.Right -> snStepSettings = settingsResult.b
            }
            // Awaited before prepareData, so the Built event always precedes Loaded or an
            // automatic commit.
            buildAdditionalInfo(doc)
            prepareData(snStepSettings, isFromBackStack)
        }
    }

    override fun isUseSequenceScan(): Boolean = settingsManager.docs().useSequenceScan

    private fun getDocSettings(): DocSettingsEntity = settingsManager.docs()

    private fun getCurrentTypeTask(): OperationType = docInfo.operationType

    private fun getTaskSettings(): DocTaskSettings = doc.getSettingsByType(getCurrentTypeTask())

    /**
     * An empty snParts yields a blank SnTypeEntity so callers need no guard; otherwise
     * numOfCurrentSnPart must be a valid index into snParts.
     */
    private fun getCurrentSnType(): SnTypeEntity = if (snParts.isEmpty()) SnTypeEntity() else snParts[numOfCurrentSnPart].snType

    private fun isMultiSnByParts(): Boolean = mode == SnMode.MULTI_SN_BY_PARTS

    private fun isSelectWholeMultiSn(): Boolean = mode == SnMode.SELECT_WHOLE_MULTI_SN

    /**
     * In part-by-part mode the data type and mask come from the current part's SN type; otherwise
     * they come from the step-level settings.
     */
    private fun getSnDataType(): SnDataType = if (isMultiSnByParts()) getCurrentSnType().dataType else snStepSettings.snDataType

    private fun getSnMask(): String = if (isMultiSnByParts()) getCurrentSnType().mask else snStepSettings.snMask

    /**
     * Runs the preparation use case through withIo, copies its result into the fields, restores
     * saved partial parts, then either auto-applies a single task SN or refreshes the screen and
     * sends Loaded. It is also re-run from onBarcodeScanned when a GS1 barcode arrives in part
     * mode.
     */
    private suspend fun prepareData(stepSettings: SnStepSettings, isFromBackStack: Boolean) {
        val preparedResult = withIo {
            val params = GetPreparedDataForSnLogicUseCase.Params(
                stepSettings = stepSettings,
                barcodeArgs = barcodeArgs,
                docSettings = getDocSettings(),
                doc = doc,
                currentTypeTask = getCurrentTypeTask(),
                snRepository = snRepository,
                snRemoteRepository = snRemoteRepository,
                isSelectWholeMultiSn = isSelectWholeMultiSn(),
                scanInfo = scanInfo,
                docInfo = docInfo
            )
            getPreparedDataForSnLogicUseCase.run(params)
        }
        when (preparedResult) {
            is Either.Left -> handleFailure(preparedResult.a)
            is Either.Right -> {
                val result = preparedResult.b
                // The part index is reset before a possible restore, so a fresh preparation always
                // starts at the first part.
                numOfCurrentSnPart = 0
                requiredSnTypes = result.requiredSnTypes
                mode = result.mode
                snParts = result.snParts
                gs1AiiParts = result.gs1AiiParts
                aiPartsSource = result.aiPartsSource
                originTaskSNs = result.originTaskSNs
                wholeMultiSnListForSelection = result.wholeMultiSnListForSelection
                // Saved parts are copied one by one so edits here leave scanInfo's own entries
                // alone. Entry resumes at the first empty part: entered values ["A","B",""] give
                // index 2, and when every part is filled indexOfFirst returns -1, which max clamps
                // to 0.
                if (scanInfo.filledSnParts.isNotEmpty()) {
                    snParts = scanInfo.filledSnParts.map { it.copy() }
                    numOfCurrentSnPart = max(snParts.indexOfFirst { it.enteredSn.isEmpty() }, 0)
                } else snParts = result.snParts
            }
        }

        // When exactly one task SN exists and nothing else supplies one, it is applied straight
        // away and Loaded is not sent. After a back-stack return this is skipped so the user is
        // not pushed forward again.
        if (isNeedFillSingleSnFromTask() && isFromBackStack.not()) return fillSingleSnFromTaskAndApply()
        else updateData()

        // Carries the full state for the first render; currentSnType is null unless the step is in
        // part-by-part mode.
        sendEvent(
            Event.DataLoading.Loaded(
                mode = mode,
                snStepSettings = snStepSettings,
                secondSnVisibility = stepSettings.useSecondarySN,
                currentSnType = if (isMultiSnByParts()) getCurrentSnType() else null,
                snHint = snFieldHint,
                sn = sn,
                secondSn = secondSn,
                totalSnQty = totalSnQty,
                enteredSnQty = enteredSnQty,
                snList = currentTaskSNs,
                snTypes = requiredSnTypes,
                snListForSelection = wholeMultiSnListForSelection,
                isAllowsTaskCheckByLicense = licenseProvider.isAllowsTaskCheck(),
                isNeedOpenInputFieldSn = settingsManager.docs().automaticOpenInputFields.contains(InputFieldsType.SN),
                fastOperations = getDocDetailCardFastOperations()
            )
        )

        // Логика принятия частичного сосотяния SN
        if (scanInfo.isNeedAcceptFilledSnParts) {
            // The flag is cleared before resubmitting, so the restored sn is accepted once and a
            // later prepareData call does not repeat it.
            scanInfo.isNeedAcceptFilledSnParts = false
            onSnEnter(sn)
        }
    }

    /**
     * Printing needs both the license and the user right. Fast access also needs online accounting
     * and a document that is not in offline mode. Sorting by ordinal makes the order follow the
     * enum, not the order of the add calls.
     */
    private fun getDocDetailCardFastOperations() : List<DocDetailCardViewData.CardFastOperation> {
        val fastOperations = mutableListOf<DocDetailCardViewData.CardFastOperation>()
        if (licenseProvider.isAllowPrinting() && userRightsProvider.isAllowPrint()) {
            fastOperations.add(DocDetailCardViewData.CardFastOperation.PRINT_TICKET)
        }
        val isAllowFastAccess = licenseProvider.isAllowFastAccess() && userRightsProvider.isAllowFastAccess()
                && (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE)
        if (isAllowFastAccess && !doc.isOfflineMode) {
            fastOperations.add(DocDetailCardViewData.CardFastOperation.FAST_ACCESS)
        }
        return fastOperations.sortedBy { it.ordinal }
    }

    /**
     * Auto-filling is chosen only when no other source gives an SN: none in the barcode or its GS1
     * parts, no extra server list, no last-SN fill. The task must hold exactly one SN and the
     * document setting must be on.
     */
    private fun isNeedFillSingleSnFromTask(): Boolean {
        val hasSnInBarcode = hasSnInBarcode()
        val hasSnFromServer = hasSnFromServer()
        val hasLastSn = hasLastSn()
        return hasSnInBarcode.not()
            && hasSnFromServer.not()
            && hasLastSn.not()
            && hasSingleSnInTask()
            && getDocSettings().isAutoFillingSingleSn
    }

    private fun hasSingleSnInTask(): Boolean = originTaskSNs.size == 1

    private fun hasLastSn(): Boolean = snStepSettings.fillLastSn

    /**
     * True when the selection list is longer than the task's own list, for example 5 entries
     * against 2.
     */
    private fun hasSnFromServer(): Boolean = wholeMultiSnListForSelection.size > originTaskSNs.size

    /**
     * An external SN in scanInfo counts at once. Otherwise only part-by-part mode can say yes,
     * when some part's AI equals the code of a parsed GS1 AI.
     */
    private fun hasSnInBarcode(): Boolean {
        val externalSnString = scanInfo.externalSn?.sn
        if (externalSnString.isNullOrEmpty()) {
            return if (!isMultiSnByParts() || snParts.isEmpty()) {
                false
            } else {
                snParts.any {
                    gs1AiiParts.any { ai -> ai.code == it.snType.ai }
                }
            }
        }
        return true
    }

    /**
     * Builds a new DMSn carrying only the SN text of the single task entry. QTY_SN goes straight
     * to the quantity check; other modes must pass checkCorrectSn with the same text as full and
     * total SN, or the screen is simply refreshed.
     */
    private suspend fun fillSingleSnFromTaskAndApply() {
        val taskSn = DMSn().apply { sn = originTaskSNs[0].sn }
        if (snStepSettings.useSnMode == UseSN.QTY_SN) {
            checkSnQtyAndDoStep(taskSn)
        } else {
            val isSnCorrect = checkCorrectSn(taskSn.sn, taskSn.sn)
            if (isSnCorrect) {
                doStep(taskSn, null)
            } else {
                updateData()
            }
        }
    }

    /**
     * A null entry becomes an empty string before validation, and the validation itself runs in a
     * launched coroutine, so this returns at once.
     */
    override fun onSnEnter(enteredSn: String?) {
        sn = enteredSn.orEmpty()
        launchOnMain {
            processEnteredSn()
        }
    }

    /**
     * Part entry is chosen only if SN types are required, and snParts is rebuilt empty from those
     * types, discarding any parts entered before.
     */
    override fun switchToEnterSnPartManually() {
        mode = if (requiredSnTypes.isNotEmpty()) {
            SnMode.MULTI_SN_BY_PARTS
        } else {
            SnMode.SINGLE_SN
        }
        if (isMultiSnByParts()) snParts = getMultiSnParts(requiredSnTypes)
        launchOnMain {
            updateData()
        }
    }

    /**
     * Matching is a case-insensitive substring search on sn; a null or empty query sends back the
     * whole list.
     */
    override fun filterWholeMultiSn(query: String?) {
        launchOnMain {
            val listToFilter = if (query.isNullOrEmpty()) {
                wholeMultiSnListForSelection
            } else {
                wholeMultiSnListForSelection.filter {
                    it.sn.contains(query, ignoreCase = true)
                }
            }
            sendEvent(Event.FilterWholeMultiSn(listToFilter))
        }
    }

    /**
     * Sends Updating, asks the use case to recompute the hint, current SN and task list for the
     * current mode and part, then sends Updated. On failure an error is shown and Updated still
     * goes out with the previous values.
     */
    private suspend fun updateData() {
        sendEvent(Event.DataUpdating.Updating)
        val params = GetUpdatedDataForSnLogicUseCase.Params(
            isMultiSnByParts = isMultiSnByParts(),
            gs1AiiParts = gs1AiiParts,
            barcodeArgs = barcodeArgs,
            currentSnType = getCurrentSnType(),
            originTaskSNs = originTaskSNs,
            snParts = snParts,
            numOfCurrentSnPart = numOfCurrentSnPart,
            snDataType = getSnDataType(),
            snMask = getSnMask(),
            docDetails = docDetails,
            snStepSettings = snStepSettings,
            barcodeTemplateManager = barcodeTemplateManager,
            settingsManager = settingsManager,
            isFromScanner = isFromScanner,
            scanInfo = scanInfo,
            taskSettings = getTaskSettings(),
            isUseBarcodeTemplates = doc.template.isUseBarcodeTemplates,
            aiPartsSource = aiPartsSource,
            markingSettings = doc.template.markingSettings
        )
        val updatedResult = getUpdatedDataForSnLogicUseCase.run(params)
        if (updatedResult is Either.Left) {
            handleFailure(updatedResult.a)
        }
        if (updatedResult is Either.Right) {
            val result = updatedResult.b
            snParts = result.snParts
            currentTaskSNs = result.currentTaskSNs
            snFieldHint = result.hint
            lastSn = result.lastSn
            sn = result.sn
            isFromScanner = result.isFromScanner
        }

        sendEvent(
            Event.DataUpdating.Updated(
                mode = mode,
                currentSnType = if (isMultiSnByParts()) getCurrentSnType() else null,
                snHint = snFieldHint,
                sn = sn,
                secondSn = secondSn,
                totalSnQty = totalSnQty,
                enteredSnQty = enteredSnQty,
                snList = currentTaskSNs,
            )
        )
    }

    /**
     * Validates only the current input: one part in part-by-part mode, otherwise the whole SN. All
     * failure and success routing below depends on scanInfo flags and the task-exceed setting.
     */
    private suspend fun processEnteredSn() {
        val validationResult = withIo {
            checkSnPartIsValidUseCase.run(
                CheckSnPartIsValidUseCase.Params(
                    snDataType = getSnDataType(),
                    snStepSettings = snStepSettings,
                    numOfCurrentSnPart = numOfCurrentSnPart,
                    snParts = snParts,
                    sn = sn.orEmpty(),
                    currentTaskSNs = currentTaskSNs,
                    isMultiSnByParts = isMultiSnByParts(),
                    isSelectWholeMultiSn = isSelectWholeMultiSn(),
                    requiredSnTypes = requiredSnTypes,
                    snMask = getSnMask(),
                    taskSettings = getTaskSettings(),
                    currentSnType = getCurrentSnType(),
                    docDetails = docDetails,
                    docDate = doc.date,
                    docHasTask = doc.hasTask(docInfo.operationType),
                    isNeedCheckLimitExpirationDate = doc.template.isCheckRemainingExpirationDate,
                    docDateTimestamp = doc.dateTimestamp,
                )
            )
        }
        if (validationResult is Either.Left) {
            val failure = validationResult.a
            // Once the user has confirmed a task exceed, a validation failure no longer blocks:
            // the step proceeds unconfirmed and checkCorrectSn decides.
            if (scanInfo.taskErrorWasShowed) {
                checkStep(isConfirmed = false)
            } else if (snStepSettings.taskExceedAction == TaskExceedAction.WITH_QUESTION && failure is Failure.FeatureFailure.Document.Sn.SnIsNotInTaskFailure) {
                sendEvent(Event.CheckTask.NeedCommitExceed(failure.snName, failure.snValue))
            } else {
                handleFailure(failure)
            }
        }
        if (validationResult is Either.Right) {
            val isLastPartOrNotMultiSnByParts = validationResult.b
            // In part-by-part mode checkStep runs only when the use case returns true; outside
            // that mode any success goes on to checkStep.
            if (!isMultiSnByParts() || isLastPartOrNotMultiSnByParts) {
                checkStep(isConfirmed = false)
            }
        }
    }

    /**
     * The flag makes later validation failures skip the question, and isConfirmed = true makes
     * checkStep skip checkCorrectSn for this entry.
     */
    override fun onCommitTaskExceed() {
        scanInfo.taskErrorWasShowed = true
        launchOnMain {
            checkStep(isConfirmed = true)
        }
    }

    /**
     * Clears the confirmation. When partial parts were restored, it moves back to the first empty
     * part in snParts and refreshes. For QTY_SN or MANY_SN under multi-SN logic the saved parts
     * are then dropped so they are not restored again.
     */
    override fun onCommitTaskRejected() {
        scanInfo.taskErrorWasShowed = false
        if (scanInfo.filledSnParts.isNotEmpty()) {
            numOfCurrentSnPart = max(snParts.indexOfFirst { it.enteredSn.isEmpty() }, 0)
            launchOnMain {
                updateData()
                if (getTaskSettings().useSnMode in arrayOf(UseSN.QTY_SN, UseSN.MANY_SN) && doc.template.isMultiSnLogic) {
                    scanInfo.filledSnParts = listOf()
                }
            }
        }
    }

    /**
     * Stores the current input in its part, then either completes the SN when the last part is
     * reached or outside part mode, or moves to the next part.
     */
    override suspend fun checkStep(isConfirmed: Boolean) {
        if (isMultiSnByParts()) writeSnToSnPart(sn.orEmpty())

        if (!isMultiSnByParts() || numOfCurrentSnPart >= snParts.lastIndex) {
            var fullSnString = sn.orEmpty()
            var trimmedSnString = sn.orEmpty()
            // fullSnString keeps only the parts flagged isNeedCheckTask, while trimmedSnString
            // keeps every part. With parts GTIN (checked) "123" and batch (unchecked) "L1", the
            // first is built from ["123"] and the second from ["123","L1"].
            if (isMultiSnByParts() && snParts.isNotEmpty()) {
                fullSnString = JsonUtils.convertSnPartsToJsonString(snParts.filter { it.snType.isNeedCheckTask }.map { it.enteredSn })
                trimmedSnString = JsonUtils.convertSnPartsToJsonString(snParts.map { it.enteredSn })
            }

            if (isConfirmed || checkCorrectSn(fullSnString, trimmedSnString)) {
                finalizeStep()
            }
        } else {
            // When the next part was already filled in the resumed scanInfo data, that value is
            // loaded and checkStep recurses. This walks through every pre-filled part and stops at
            // the first empty one, which the final updateData shows.
            numOfCurrentSnPart++
            // Если это перемотка для возобновления ввода серии
            if (scanInfo.filledSnParts.getOrNull(numOfCurrentSnPart)?.enteredSn.isNullOrEmpty().not()) {
                sn = scanInfo.filledSnParts[numOfCurrentSnPart].enteredSn
                updateData()
                return checkStep(false)
            }
            updateData()
        }
    }

    /**
     * Обработка BackAction при вводе серии по частям: возврат к предыдущей части серии
     */
    override fun handleBackAction(): Boolean {
        // Returns true when the back press was used to go to the previous part; error flags are
        // reset so that part can show task errors again. In the first part or outside part mode it
        // returns false.
        return if (isMultiSnByParts() && numOfCurrentSnPart > 0) {
            scanInfo.taskErrorWasShowed = false
            scanInfo.unitTaskErrorWasShowed = false
            numOfCurrentSnPart--
            launchOnMain {
                updateData()
            }
            true
        } else false
    }

    /**
     * Returns true only when both checks pass. The settings check runs only outside part-by-part
     * mode, on Dispatchers.Default; a failure there sends an error and returns false.
     * CheckCorrectSnUseCase then compares fullSn and totalSn with currentTaskSNs.
     */
    private suspend fun checkCorrectSn(fullSn: String?, totalSn: String?): Boolean {
        val snToCheck: String? = totalSn
        if (isMultiSnByParts().not()) {
            val hasError = withContext(Dispatchers.Default) {
                val settingsCheckResult = checkSnBySettingsUseCase.run(CheckSnBySettingsUseCase.Params(fullSn.orEmpty(), snStepSettings))
                if (settingsCheckResult is Either.Left) {
                    val failure = settingsCheckResult.a
                    launchOnMain { sendEvent(Event.Error(failure)) }
                    true
                } else {
                    false
                }
            }
            if (hasError) return false
        }
        val monadResult = withIo {
            checkCorrectSnUseCase.run(
                CheckCorrectSnUseCase.Params(
                    fullSn = fullSn.orEmpty(),
                    totalSn = snToCheck.orEmpty(),
                    taskSnList = currentTaskSNs,
                    snStepSettings = snStepSettings,
                )
            )
        }
        // Non-unique and not-in-task failures get dedicated messages, and any other failure goes
        // to handleFailure; every failure yields false and success yields true.
        return monadResult.fold({ failure ->
            when (failure) {
                is Failure.FeatureFailure.Document.Sn.SnIsNotUniqueFailure -> showNonUniqueSnError()
                is Failure.FeatureFailure.Document.Sn.SnIsNotInTaskFailure -> showSnIsNotInTaskError(fullSn)
                else -> handleFailure(failure)
            }
            false
        }) { true } as Boolean
    }

    /**
     * Rebuilds the same full and all-parts strings as checkStep, finds or creates the DMSn to
     * store, then routes by SN mode.
     */
    private suspend fun finalizeStep() {
        var snString = sn.orEmpty()
        var fullSnString = sn.orEmpty()
        if (isMultiSnByParts() && snParts.isNotEmpty()) {
            fullSnString = JsonUtils.convertSnPartsToJsonString(snParts.filter { it.snType.isNeedCheckTask }.map { it.enteredSn })
            snString = JsonUtils.convertSnPartsToJsonString(snParts.map { it.enteredSn })
        }
        // Если SN выбран из списка целиком и не является JSON-массивом, оборачиваем его в массив
        if (isSelectWholeMultiSn() && sn.isNullOrEmpty().not() && !JsonUtils.isJsonArrayValid(sn.orEmpty())) {
            sn?.let {
                snString = JsonUtils.convertSnPartsToJsonString(listOf(it))
                fullSnString = JsonUtils.convertSnPartsToJsonString(listOf(it))
            }
        }
        // Reusing the matching task entry keeps its other fields, such as qtyTask, which
        // checkTaskBySn reads; with no match a new DMSn holds only the text.
        val curDMSn = currentTaskSNs.find { it.sn == fullSnString } ?: DMSn().apply { sn = fullSnString }
        val fullTaskSn = DMSn().apply { sn = snString }
        // The secondary SN is attached only when the step uses it, with null stored as an empty
        // string.
        if (snStepSettings.useSecondarySN) curDMSn.sn2 = secondSn ?: ""

        if (snStepSettings.useSnMode == UseSN.QTY_SN) {
            checkSnQtyAndDoStep(curDMSn)
        } else {
            doStep(curDMSn, fullTaskSn)
        }
    }

    /**
     * A missing or non-positive totalSnQty sends WrongSnQty and nothing is written or committed.
     */
    private suspend fun checkSnQtyAndDoStep(curDMSn: DMSn) {
        val isSnQtyNotCorrect = checkQtyIsNotCorrect(totalSnQty)
        if (isSnQtyNotCorrect) {
            sendEvent(Event.Error(Failure.FeatureFailure.Document.Sn.WrongSnQty))
        } else {
            doStep(curDMSn, null)
        }
    }

    /**
     * Writes the SN values into docDetails before either branch runs. snFull falls back to sn when
     * no all-parts value exists, as on the QTY_SN paths, which pass null.
     */
    private suspend fun doStep(curDMSn: DMSn, fullTaskSn: DMSn?) {
        docDetails.sn = curDMSn.sn
        docDetails.snFull = fullTaskSn?.sn ?: curDMSn.sn
        docDetails.sn2 = curDMSn.sn2
        if (snStepSettings.useSnMode == UseSN.QTY_SN) {
            doQtySnLogic(curDMSn)
        } else {
            doUsualSnLogic(curDMSn)
        }
    }

    /**
     * Marks the SN as manual and, on success, replaces docDetails with the verified copy before
     * committing; on failure only an error is sent.
     */
    private suspend fun doUsualSnLogic(dmSn: DMSn) {
        docDetails.isManualSN = true
        val checkResult = withIo { checkTaskBySn(dmSn) }
        if (checkResult is Either.Left) {
            val failure = checkResult.a
            withMain { sendEvent(Event.Error(failure)) }
        }
        if (checkResult is Either.Right) {
            docDetails = checkResult.b
            commitStep()
        }
    }

    /**
     * Each serial counts as quantity 1. getNotSkipStep raises enteredSnQty before the task check,
     * so the counters saved to scanInfo already include this serial.
     */
    private suspend fun doQtySnLogic(dmSn: DMSn) {
        val notSkipStep = getNotSkipStep()
        docDetails.qty = 1f

        // Saved here so init can restore both counters when this step is opened again for the next
        // serial.
        scanInfo.totalSnQtyForQtySnLogic = totalSnQty
        scanInfo.enteredSnQtyForQtySnLogic = enteredSnQty

        // The SN task check runs first and DocDetailCheckTaskUseCase receives its result; a
        // failure of the first skips the second.
        val checkTaskResult = withIo {
            when (val snCheckResult = checkTaskBySn(dmSn)) {
                is Either.Left -> Either.Left(snCheckResult.a)
                is Either.Right -> docDetailCheckTaskUseCase.run(
                    DocDetailCheckTaskUseCase.Params(
                        doc = doc,
                        docInfo = docInfo,
                        docDetails = snCheckResult.b,
                        scanInfo = scanInfo,
                        barcodeArgs = barcodeArgs
                    )
                )
            }
        }
        if (checkTaskResult is Either.Left) {
            val failure = checkTaskResult.a
            launchOnMain { sendEvent(Event.Error(failure)) }
        }
        // Only the task quantity, the selected quantity and the isSend flag are copied from the
        // checked result; the rest of docDetails stays as set in doStep.
        if (checkTaskResult is Either.Right) {
            val result = checkTaskResult.b
            docDetails.taskQty = result.docDetails.taskQty
            docDetails.selectedQty = result.docDetails.selectedQty
            docDetails.isSend = false

            commitStep()

            // With totalSnQty 3, the first and second serials leave notSkipStep true; the third
            // gives 3 < 3, false, so the saved state is reset and the screen refreshed.
            if (!notSkipStep) { // Если это последняя серия при многосерийности - удаляем все данные scanInfo привязанные к этой логике
                scanInfo.resetQtySnLogicForMultiSn()
                launchOnMain { updateData() }
            }
        }
    }

    private fun getNotSkipStep(): Boolean {
        enteredSnQty += 1f
        return enteredSnQty < totalSnQty
    }

    /**
     * When task checking is enabled, a clone whose taskQty is the SN's own qtyTask is verified,
     * leaving docDetails untouched. Only the SN check is requested, and the cell check only for
     * the before-article cell modes. With task checking off, docDetails is returned unchanged.
     */
    private suspend fun checkTaskBySn(dmSn: DMSn): Either<Failure, DocDetails> {
        val isCheckSnByTask = getTaskSettings().isCheckSnByTask
        return if (isCheckSnByTask) {
            val params = DocVerifyDocDetailQtyUseCase.Params(
                docDetails = docDetails.clone().apply { taskQty = dmSn.qtyTask },
                scanInfo = scanInfo,
                template = doc.template,
                operationType = getCurrentTypeTask(),
                docOutIDList = docInfo.getDocOutIdListIfParent(doc),
                cellBarcode = docInfo.cell?.barcode,
                tareBarcode = docInfo.tare?.barcode,
                unitId = docDetails.barcode.unitId,
                pack = docDetails.boxPack.ifEmpty { docDetails.pack },
                needCheckCell = (getTaskSettings().enterCellType in arrayOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)),
                needCheckSN = true,
                needCheckKM = false,
                needCheckPack = false,
                collectedKit = docInfo.collectedKit
            )
            docVerifyDocDetailQtyUseCase.run(params)
        } else docDetails.toRight()
    }

    /**
     * Sends the current docDetails, barcodeArgs and scanInfo objects as they stand when the
     * launched coroutine runs.
     */
    private fun commitStep() {
        launchOnMain {
            sendEvent(Event.CommitStep(docDetails, barcodeArgs, scanInfo))
        }
    }

    /**
     * Null, zero and negative counts are incorrect: 0f gives true, 1f gives false.
     */
    private fun checkQtyIsNotCorrect(currentSnQty: Float?): Boolean {
        return currentSnQty == null || currentSnQty <= 0f
    }

    private fun writeSnToSnPart(sn: String) {
        // Writes only when the index is inside the list; with 3 parts and index 3 nothing is
        // written.
        if (snParts.size >= numOfCurrentSnPart + 1) snParts[numOfCurrentSnPart].enteredSn = sn
    }

    /**
     * Creates one part per required type in the same order, each tied to that type's id.
     */
    private fun getMultiSnParts(requiredSnTypes: List<SnTypeEntity>): List<SnPart> {
        return requiredSnTypes.map { entity ->
            SnPart(snTypeId = entity.id, snType = entity)
        }
    }

    /**
     * First asks whether an article has a barcode like this SN, and a failure stops with an error.
     * Then, in priority order: a GS1 code in part-by-part mode re-runs prepareData, a template
     * match sets sn, another GS1 code takes its SN tags, and any other barcode becomes the SN.
     */
    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        launchOnMain {
            val lookupResult = withIo {
                checkHasArtWithBarcodeLikeSnUseCase.run(CheckHasArtWithBarcodeLikeSnUseCase.Params(barcodeArgs.barcode))
            }
            if (lookupResult is Either.Left) {
                sendEvent(Event.Error(lookupResult.a))
            }
            if (lookupResult is Either.Right) {
                val templateSettings = barcodeTemplateManager.getBarcodeTemplateBy(barcodeArgs, DocStepState.WAIT_SN, settingsManager.barcodeTemplates())
                val isGs1Barcode = barcodeArgs.gS1Tags != null && barcodeArgs.gS1Tags.data.isNotEmpty()
                when {
                    isMultiSnByParts() && isGs1Barcode -> {
                        snStepSettings.barcodeArgs = barcodeArgs
                        prepareData(snStepSettings, false)
                    }

                    // A template match always sets sn, but submits it only when the template type
                    // is SN.
                    templateSettings != null -> {
                        sn = templateSettings.sn
                        if (templateSettings.templateType == BarcodeTemplateType.SN) {
                            onSnEnter(sn)
                        }
                    }

                    // The GS1 branch only sets sn and, possibly, secondSn, without calling
                    // onSnEnter.
                    isGs1Barcode -> {
                        val gs1Tags = barcodeArgs.gS1Tags!!
                        val snTags = gs1Tags.data.filter { it.useAsSN }
                        // One SN tag gives its data. Several are joined with no separator, so tags
                        // "ABC" and "123" give "ABC123", and secondSn is then taken from the first
                        // tag marked for SN2 when the step uses it.
                        sn = if (snTags.size == 1) {
                            snTags.single().data
                        } else if (snTags.size > 1) {
                            if (snStepSettings.useSecondarySN && gs1Tags.data.any { it.useAsSN2 }) {
                                secondSn = gs1Tags.data.find { it.useAsSN2 }?.data.toString()
                            }
                            snTags.joinToString(separator = "") { it.data.orEmpty() }
                        } else {
                            // Нет тегов для SN: берём баркод, а если он пуст — полный баркод
                            barcodeArgs.barcode.ifEmpty {
                                barcodeArgs.fullBarcode
                            }
                        }
                    }

                    else -> {
                        // A plain barcode is taken whole, marked as scanned and submitted at once.
                        sn = barcodeArgs.barcode
                        isFromScanner = true
                        onSnEnter(sn)
                    }
                }
            }
        }
    }

    /**
     * Only the first ticket is used; its sn is preferred over epcid, and it goes through the same
     * path as a scanned barcode. An empty ticket list does nothing.
     */
    override fun onRfidScanned(rfidArgs: RFIDArgs) {
        val ticket = rfidArgs.tickets.firstOrNull()
        ticket?.let { onBarcodeScanned(BarcodeArgs(it.sn ?: it.epcid)) }
    }

    /**
     * Images come from the server only with online accounting, the app not in offline mode and
     * photos set to load on open; otherwise the use case gets false. Only the first image is sent,
     * or null, and a failure sends no event.
     */
    private suspend fun loadArtImage() {
        val isOnlineAccounting = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        val isOfflineMode = settingsManager.app().isOfflineMode
        val isLoadOnOpen = settingsManager.general().typeLoadPhoto == TypeLoadPhoto.ON_OPEN

        val imagesResult = withIo {
            val artId = docDetails.art?.id.orEmpty()
            val isLoadFromServer = isOnlineAccounting && !isOfflineMode && isLoadOnOpen
            getArtPreviewImagesUseCase.run(GetArtPreviewImagesUseCase.Params(artId, isLoadFromServer))
        }
        if (imagesResult is Either.Right) {
            val image = imagesResult.b.firstOrNull()
            sendEvent(Event.ImageLoaded(image?.path?.toFile()))
        }
    }

    /**
     * Filter data is loaded on Dispatchers.Default first, and filter info is requested only if
     * that succeeds. If info fails, Built is still sent with the current view and label.
     */
    private suspend fun buildAdditionalInfo(doc: Doc) {
        val dataResult = withContext(Dispatchers.Default) {
            loadDocFilterDataUseCase.run(
                LoadDocFilterDataUseCase.Params(doc, filter, SortTargetFields.ARTS)
            )
        }
        if (dataResult is Either.Left) {
            sendEvent(Event.AdditionalInfoBuilding.Error(dataResult.a))
        }
        if (dataResult !is Either.Right) return
        val infoResult: Either<Failure, LoadDocFilterInfoUseCase.Result> = loadDocFilterInfoUseCase.run(
            LoadDocFilterInfoUseCase.Params(doc, filter)
        )
        if (infoResult is Either.Right) {
            view = infoResult.b.view.also {
                // The SN column stays visible only when the view allows it and the filter is
                // SELECTED.
                it.isShowSN = it.isShowSN && filter == DMDocFilters.SELECTED
            }
            label = infoResult.b.label
        }
        sendEvent(Event.AdditionalInfoBuilding.Built(view, label))
    }

    internal fun showNonUniqueSnError() {
        launchOnMain {
            sendEvent(Event.Error(Failure.FeatureFailure.Document.Sn.SnIsNotUniqueFailure))
        }
    }

    /**
     * The SN shown in the message depends on the mode: part-by-part lists each part with its type,
     * whole selection is formatted by the required types, and otherwise the raw SN is used. The
     * task-exceed setting decides between the confirmation question and a plain failure.
     */
    internal fun showSnIsNotInTaskError(sn: String?) {
        val errorSnName = when {
            isMultiSnByParts() -> formatSn(snParts)
            isSelectWholeMultiSn() -> MultiSnUtils.formatSnBySnTypeList(DMSn(sn.orEmpty()), requiredSnTypes)
            else -> sn
        }
        launchOnMain {
            if (snStepSettings.taskExceedAction == TaskExceedAction.WITH_QUESTION) {
                sendEvent(Event.CheckTask.NeedCommitExceed(null, errorSnName.orEmpty()))
            } else {
                sendEvent(Event.CheckTask.Fail(Failure.FeatureFailure.Document.Sn.SnIsNotInTaskFailure(null, errorSnName.orEmpty())))
            }
        }
    }

    /**
     * Parts named GTIN and Batch with values "123" and "L1" give "GTIN: 123, Batch: L1".
     */
    private fun formatSn(snParts: List<SnPart>): String {
        return snParts.joinToString(separator = ", ") { part -> part.snType.name + ": " + part.enteredSn }
    }

    /**
     * Wraps sendEvent in launchOnMain so non-suspending code can report a failure.
     */
    internal fun handleFailure(failure: Failure) {
        launchOnMain {
            sendEvent(Event.Error(failure))
        }
    }
}

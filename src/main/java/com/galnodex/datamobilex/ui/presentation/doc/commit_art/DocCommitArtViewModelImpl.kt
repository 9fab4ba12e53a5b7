/*
 * Runs the screen where the quantity of one document line is confirmed. initialize computes the
 * screen flags, loads the field view and the preview image, and posts the current quantity. A
 * confirmed quantity passes through a chain of launched coroutines: text-to-number conversion,
 * quantity verification, task check, cell volume check and limit check. Each step sends InProcess,
 * Finished or Failed events and hands its result to the next, until insertRow emits CommitStep.
 * When a check reports an exceedance, the chain stops on a Need… event and continues only through
 * the matching onCommit… callback, which first sets a flag on ScanInfo. Scans on this screen are
 * routed by the commitArtScanAction setting; isCommitArtProcessing, enterIsPressed and
 * isEnterBlocking guard against overlapping handling.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.CommitArtScanAction
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.extensions.formatUi
import com.galnodex.datamobilex.common.extensions.formatUICountDecimal
import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.arts.IsArtsEqualsByBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckLimitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckPlaceQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDataFromGsBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.commit_art.DocGetArtQtyByScalesUseCase
import com.galnodex.datamobilex.domain.interactors.doc.commit_art.DocGetFloatQtyFromTextUseCase
import com.galnodex.datamobilex.domain.interactors.settings.docview.GetDocViewUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * doc, docInfo, docDetails and scanInfo are the live objects for the current line. Several steps
 * write into them in place, such as docDetails.qty and the ScanInfo error flags.
 */
class DocCommitArtViewModelImpl(
    internal val doc: Doc,
    internal val docInfo: DocInfo,
    internal val docDetails: DocDetails,
    internal val scanInfo: ScanInfo,
    private val logger: Logger,
    private val docNavigator: DocNavigator,
    private val settingsManager: SettingsManager,
    private val snDocFormatUseCase: SNDocFormatUseCase,
    internal val docDetailCheckTaskUseCase: DocDetailCheckTaskUseCase,
    internal val docDetailCheckLimitUseCase: DocDetailCheckLimitUseCase,
    internal val docDetailCheckPlaceQtyUseCase: DocDetailCheckPlaceQtyUseCase,
    internal val docGetFloatQtyFromTextUseCase: DocGetFloatQtyFromTextUseCase,
    internal val docGetArtQtyByScalesUseCase: DocGetArtQtyByScalesUseCase,
    internal val docVerifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase,
    private val getDocViewUseCase: GetDocViewUseCase,
    internal val getArtPreviewImagesUseCase: GetArtPreviewImagesUseCase,
    private val licenseProvider: LicenseProvider,
    override val scanManager: ScanManager,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val isArtsEqualsByBarcodeUseCase: IsArtsEqualsByBarcodeUseCase,
    private val userRightsProvider: UserRightsProvider,
    private val getDataFromGsBarcodeUseCase: GetDataFromGsBarcodeUseCase
) : DocCommitArtViewModel() {

    companion object {
        /**
         * Serves as the fallback shown when the task has no remainder left.
         * handleContinueArtByBarcode also uses it as the marker that the quantity was left
         * unchanged. That check compares the exact string "1", so "1.0" or "1,0" does not match.
         */
        const val DEFAULT_QTY_VALUE = "1"
    }

    /**
     * Set in initialize from the task's operation type before loadDocView runs, because
     * loadDocView uses it to pick the matching view. Null here makes the card data fall back to
     * ALL_DATA.
     */
    private var filter: DMDocFilters? = null
    /**
     * Filled by loadDocView after rights filtering. While it is still null,
     * getDocDetailCardViewData uses a plain DocViewEntity().
     */
    private var docView: DocViewEntity? = null
    private var label: DocLabel? = null

    /**
     * Read once when the object is built, so later settings changes are not seen through this
     * field. Some methods below call settingsManager.docs() again instead of using it.
     */
    internal val docsSettings: DocSettingsEntity = settingsManager.docs()
    /**
     * Only events whose runtime class is exactly UpdateCurrentQty are reported as ignorable; every
     * other event returns false.
     */
    override fun isIgnoreScannerEvent(event: Event) =
        event::class == Event.UpdateCurrentQty::class

    private fun isAllowsTaskCheckByLicense(): Boolean = licenseProvider.isAllowsTaskCheck()

    /**
     * Order matters here. filter must be set before loadDocView so the right view is found.
     * updateQty and loadDocView are awaited before getDocDetailCardViewData reads docView.
     * loadArtImage is only launched, so ImageLoaded may arrive after Initialized.
     */
    override suspend fun initialize() {
        super.init()

        // Re-arms the scanner-vendor Enter guard in commitArtQuantity. No other place in this
        // class clears it.
        enterIsPressed = false
        // With a positive limitScanBeforeManualQty, manual entry turns on only once enough has
        // been selected. For example, limit 5 with selectedQty 5.7 gives toInt() 5 >= 5, which is
        // true, while 4.9 gives 4, which is false. With 0 or less, the task setting
        // isManualQuantity decides.
        val isManualQuantity = if (docsSettings.limitScanBeforeManualQty > 0) {
            docDetails.selectedQty.toInt() >= docsSettings.limitScanBeforeManualQty
        } else doc.getSettingsByType(docInfo.operationType).isManualQuantity
        // Images are loaded only when the photo setting is not NOT_LOAD and the license allows
        // images.
        val isNeedLoadImages =
            settingsManager.general()
                .typeLoadPhoto != TypeLoadPhoto.NOT_LOAD && licenseProvider.isAllowWorkWithImages()
        // In demo mode the image area is made visible, and loadArtImage runs, even when
        // isNeedLoadImages is false.
        val isImageVisible = isNeedLoadImages || licenseProvider.isDemoMode()

        filter = doc.getFilterTypeByTask(docInfo.operationType)
        updateQty()
        loadDocView()
        if (isImageVisible) loadArtImage()
        // Opens the quantity field automatically only when QUANTITY is in the auto-open list and
        // manual quantity applies at the same time.
        val automaticOpenInputFields =
            docsSettings.automaticOpenInputFields.contains(InputFieldsType.QUANTITY)
                    && isManualQuantity
        val isAllowsWorkWithCells = licenseProvider.isAllowWorkWithCells()
        // The value comes from the pack mode alone. It is true exactly when isPackAllowed accepts
        // the task's usePackMode.
        val isSerialNumberButtonVisible =
            isPackAllowed(doc.getSettingsByType(docInfo.operationType))
        // Built after loadDocView has finished, so docView is already set unless the view load
        // threw.
        val cardData = getDocDetailCardViewData()

        sendEvent(
            Event.Initialized(
                automaticOpenInputFields,
                isManualQuantity,
                isAllowsWorkWithCells,
                isNeedLoadImages,
                isSerialNumberButtonVisible,
                cardData
            )
        )
        // для многосерийной партии с дробным количеством сразу фиксируем количество
        if (doc.getSettingsByType(docInfo.operationType).useSnMode == UseSN.QTY_SN && doc.template.isMultiSnLogic) {
            // An art counts as multi-series when snTypes has more than one entry. A null art or a
            // null list counts as single-series.
            val isMultiSn = docDetails.art?.snTypes?.let { it.size > 1 } == true
            // The check takes the remainder of division by 1. A qty of 2.5 gives 2.5 % 1 = 0.5, so
            // it is committed at once; 3.0 gives 0 and waits for the user. This happens after
            // Initialized has been sent.
            if (isMultiSn && docsSettings.skipQuantityForWeightArt && docDetails.qty % 1 != 0F) {
                // Goes through commitArtQuantity like a manual confirm, so the Enter guards apply
                // and the formatted text is parsed back into a number.
                commitArtQuantity(docDetails.qty.formatUI(true))
            }
        }
    }

    /**
     * Replaces still-null docView, label and filter with defaults. In the shown code the quick
     * actions list is always empty, and isUseBasicCoef and withKits are always false.
     */
    private fun getDocDetailCardViewData(): DocDetailCardViewData {
        val docView = this.docView ?: DocViewEntity()
        val label = this.label ?: DocLabel()
        val filter = this.filter ?: DMDocFilters.ALL_DATA
        val artAttrsSettings = settingsManager.artAttrs()
        val currency = settingsManager.general().currency.orEmpty()
        // Read from settingsManager.docs() again here rather than from docsSettings.
        val countDecimalSymbols = settingsManager.docs().countDecimalSymbolsInQty
        val operationType = docInfo.operationType
        val taskExceedAction =
            doc.getSettingsByType(docInfo.operationType).taskExceedAction
        val miVM = DocFilterViewModeInMix.ARTS
        val isAllowsTaskCheck = isAllowsTaskCheckByLicense()
        val quickActionSettings = emptyList<DocArtQuickActionSettingsEntity>()
        val docNavigatorStep = docNavigator.currentStep
        val artNameOverflowMode =
            settingsManager.general().artNameOverflowMode
        // The result depends on license, user rights, the exchange setting and the document's
        // offline flag at the moment of the call.
        val fastOperations = getDocDetailCardFastOperations()
        val useKitMode = doc.getSettingsByType(docInfo.operationType).useKitMode
        val isAllowManualApplyArt = doc.template.isManualApplyArt
        val needUpdateArtRestAfterScan = settingsManager.docs().isNeedUpdateArtRestAfterScan
        return DocDetailCardViewData(
            snDocFormatUseCase = snDocFormatUseCase,
            isAllowsTaskCheck = isAllowsTaskCheck,
            docView = docView,
            docLabel = label,
            filter = filter,
            isReadOnly = docInfo.isReadOnly,
            operationType = operationType,
            taskExceedAction = taskExceedAction,
            viewMode = miVM,
            quickActionsList = quickActionSettings,
            countDecimalSymbolsInQty = countDecimalSymbols,
            currency = currency,
            artAttrs = artAttrsSettings,
            currentStep = docNavigatorStep,
            artNameOverflowMode = artNameOverflowMode,
            isUseBasicCoef = false,
            fastOperations = fastOperations,
            withKits = false,
            kitMode = useKitMode,
            isManualApplyArt = isAllowManualApplyArt,
            isNeedUpdateArtRestAfterScan = needUpdateArtRestAfterScan,
        )
    }

    /**
     * Builds at most two operations. PRINT_TICKET needs both the printing license and the print
     * right. FAST_ACCESS also needs online accounting exchange and a document that is not in
     * offline mode.
     */
    private fun getDocDetailCardFastOperations(): List<DocDetailCardViewData.CardFastOperation> {
        return mutableListOf<DocDetailCardViewData.CardFastOperation>().apply {
            if (licenseProvider.isAllowPrinting() && userRightsProvider.isAllowPrint()) {
                add(DocDetailCardViewData.CardFastOperation.PRINT_TICKET)
            }
            if (licenseProvider.isAllowFastAccess()
                && userRightsProvider.isAllowFastAccess()
                && settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                && !doc.isOfflineMode
            ) add(DocDetailCardViewData.CardFastOperation.FAST_ACCESS)
        }.sortedBy { it.ordinal }
    }

    /**
     * Any usePackMode outside these four values, including modes without packing, returns false.
     */
    private fun isPackAllowed(taskSettings: DocTaskSettings): Boolean {
        return taskSettings.usePackMode in arrayOf(
            UsePack.BEFORE_ART,
            UsePack.BOX,
            UsePack.PALLET,
            UsePack.SET
        )
    }

    /**
     * Runs the verification use case on IO and waits for it to finish; the Either it returns is
     * not used here. Afterwards it computes the quantity to show and sends it as UpdateCurrentQty.
     */
    private suspend fun updateQty() {
        withIo {
            // AFTER_ART takes the cell and tare from the line itself, while both BEFORE_ART modes
            // take them from docInfo. The when has no else branch, so any new EnterCellType value
            // must be added here and in verifyQtyAndCommitStep.
            val currentCellEntity = when (doc.getSettingsByType(docInfo.operationType).enterCellType) {
                EnterCellType.AFTER_ART -> docDetails.cell
                EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS -> docInfo.cell
            }
            val currentTareEntity = when (doc.getSettingsByType(docInfo.operationType).enterCellType) {
                EnterCellType.AFTER_ART -> docDetails.tare
                EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS -> docInfo.tare
            }
            docVerifyDocDetailQtyUseCase.run(
                DocVerifyDocDetailQtyUseCase.Params(
                    docDetails,
                    scanInfo,
                    doc.template,
                    docInfo.operationType,
                    docInfo.getDocOutIdListIfParent(doc),
                    currentCellEntity?.barcode,
                    currentTareEntity?.barcode,
                    docDetails.barcode.unitId,
                    (docDetails.boxPack.ifEmpty { docDetails.pack }),
                    true,
                    true,
                    false,
                    false,
                    docInfo.getAttributesToCheckTask(docDetails),
                    docInfo.collectedKit
                )
            )
        }

        val currentQty =
            if (docsSettings.remainderInManualQty) {
                val taskQty = docDetails.taskQty
                val selectedQty = docDetails.selectedQty
                // Both numbers go through toString() into BigDecimal, so the decimal text is
                // subtracted exactly. For example, task 10 and selected 3.5 give 6.5. When
                // selected already meets or exceeds the task, DEFAULT_QTY_VALUE "1" is shown
                // instead.
                val rest = if (taskQty > selectedQty) {
                    (BigDecimal(taskQty.toString()) - BigDecimal(selectedQty.toString())).formatUi()
                } else DEFAULT_QTY_VALUE
                rest
            } else docDetails.qty.formatUI(true)
        sendEvent(Event.UpdateCurrentQty(currentQty))
    }

    /**
     * On failure the error is sent, but a default ALL_DATA view is still installed. Either way
     * docView is non-null once this returns.
     */
    private suspend fun loadDocView() {
        val result = withIo {
            getDocViewUseCase.run(GetDocViewUseCase.Params(doc))
        }
        when (result) {
            is Either.Left -> {
                sendEvent(Event.Failed(result.a))
                // добавляем дефолтный вид полей
                docView = checkByUserRights(DocViewEntity.getDefault(DMDocFilters.ALL_DATA))
            }

            is Either.Right -> {
                // получаем актуальный вид полей и проверяем на их доступность по правам пользователя
                val currentDocView = result.b.find { it.docFilter == filter }
                docView =
                    checkByUserRights(currentDocView ?: DocViewEntity.getDefault(DMDocFilters.ALL_DATA))
            }
        }
    }

    /**
     * Launched and not awaited by initialize. It sends ImageLoaded with the first image's file, or
     * with null when the list is empty or the first entry has no path.
     */
    private fun loadArtImage() {
        launchOnMain {
            val imagesSourceFromOnline =
                settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
            val offlineMode = settingsManager.app().isOfflineMode
            val onlyOnExpand =
                settingsManager.general().typeLoadPhoto == TypeLoadPhoto.ON_OPEN
            val result = withIo {
                getArtPreviewImagesUseCase.run(
                    GetArtPreviewImagesUseCase.Params(
                        artId = docDetails.art?.id ?: "",
                        isLoadFromServer = imagesSourceFromOnline && !offlineMode && onlyOnExpand
                    )
                )
            }

            when (result) {
                is Either.Left -> sendEvent(Event.Failed(result.a))
                is Either.Right -> {
                    val image = result.b.firstOrNull()
                    val imageFile = image?.path?.toFile()
                    sendEvent(Event.ImageLoaded(imageFile))
                }
            }
        }
    }

    /**
     * Changes the passed entity in place and returns the same instance. It can only switch price
     * and limit display off, never on; without the view-price or view-rest right the matching flag
     * becomes false.
     */
    private fun checkByUserRights(docViewEntity: DocViewEntity): DocViewEntity {
        docViewEntity.isShowPrice = docViewEntity.isShowPrice && userRightsProvider.isAllowViewPrice()
        docViewEntity.isShowLimit = docViewEntity.isShowLimit && userRightsProvider.isAllowViewRest()
        return docViewEntity
    }

    /**
     * The first lambda sends a Locked failure. The second lambda sends the same Locked failure
     * while an earlier scan is still being handled, and otherwise processes the barcode.
     */
    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs, qty: String) {
        launchWithCheckScanner(
            false,
            {
                sendEvent(Event.BarcodeScanned.Failed(Failure.FeatureFailure.Scanner.Locked))
            },
            {
                if (isCommitArtProcessing) sendEvent(Event.BarcodeScanned.Failed(Failure.FeatureFailure.Scanner.Locked))
                else {
                    handleScannedBarcode(barcodeArgs, qty)
                }
            }
        )
    }

    /**
     * Sets isCommitArtProcessing at the start. Each branch below clears it again, either itself or
     * inside the called handler.
     */
    private suspend fun handleScannedBarcode(
        barcodeArgs: BarcodeArgs,
        qty: String
    ) {
        sendEvent(Event.BarcodeScanned.InProcess)
        isCommitArtProcessing = true
        // A scales barcode (it fits a weight template, which this document does not read itself):
        // the server reads the weight from it, and the weight becomes the quantity.
        if (!doc.template.isUseBarcodeTemplates && barcodeTemplatesManager.isMatchToWeightTemplate(barcodeArgs, null, settingsManager.barcodeTemplates())) {
            sendEvent(Event.BarcodeScanned.Finished)
            isCommitArtProcessing = false
            // The flag is cleared before the scale reading starts. updateArtQtyByScales returns
            // Unit, so returning its result just ends this method.
            return updateArtQtyByScales(barcodeArgs.fullBarcode)
        }
        // NO_ACTION only finishes the scan and releases the flag; the barcode is otherwise
        // dropped.
        when (docsSettings.commitArtScanAction) {
            CommitArtScanAction.NEXT_ART -> {
                handleNextArtAction(barcodeArgs, qty)
            }
            CommitArtScanAction.COMMIT_ART -> {
                handleCommitArtScanAction(barcodeArgs, qty)
            }
            CommitArtScanAction.NO_ACTION -> {
                sendEvent(Event.BarcodeScanned.Finished)
                isCommitArtProcessing = false
            }

            CommitArtScanAction.CONTINUE_COLLECT_SAME_ART -> {
                handleContinueCollectSameArtAction(barcodeArgs, qty)
            }
        }
    }

    /**
     * GS1 and GS1 DataMatrix scans are compared by their GTIN tag. Other scans in template-enabled
     * documents go to template handling when an art template matches, and fall back to plain
     * comparison otherwise.
     */
    private suspend fun handleNextArtAction(
        barcodeArgs: BarcodeArgs,
        qty: String
    ) {
        if (barcodeArgs.barcodeType in arrayOf(
                BarcodeTypes.GS1,
                BarcodeTypes.GS1_DATA_MATRIX
            )
        ) {
            handleNextArtByGs1(barcodeArgs, qty)
        } else {
            if (!doc.template.isUseBarcodeTemplates) handleNextArtByBarcode(
                barcodeArgs,
                qty
            )
            else {
                val barcodeTemplate = getArtBarcodeTemplate(barcodeArgs)

                if (barcodeTemplate != null) {
                    handleNextArtByBarcodeTemplate(barcodeArgs, qty)
                } else handleNextArtByBarcode(barcodeArgs, qty)
            }
        }
        // Finished is sent and the flag released right after the handler returns.
        // commitArtQuantity only launches coroutines, so the commit chain may still be running
        // after scans are accepted again.
        sendEvent(Event.BarcodeScanned.Finished)
        isCommitArtProcessing = false
    }

    /**
     * Has the same routing as handleNextArtAction. Only the plain-barcode branch differs: it
     * compares arts through the use case and respects the entered quantity.
     */
    private suspend fun handleContinueCollectSameArtAction(
        barcodeArgs: BarcodeArgs,
        qty: String
    ) {
        if (barcodeArgs.barcodeType in arrayOf(
                BarcodeTypes.GS1,
                BarcodeTypes.GS1_DATA_MATRIX
            )
        ) {
            handleContinueArtByGs1(barcodeArgs, qty)
        } else {
            if (!doc.template.isUseBarcodeTemplates) handleContinueArtByBarcode(
                barcodeArgs,
                qty
            )
            else {
                val barcodeTemplate = getArtBarcodeTemplate(barcodeArgs)

                if (barcodeTemplate != null) {
                    handleContinueArtByBarcodeTemplate(barcodeArgs, qty)
                } else handleContinueArtByBarcode(barcodeArgs, qty)
            }
        }
        sendEvent(Event.BarcodeScanned.Finished)
        isCommitArtProcessing = false
    }

    /**
     * Only ART and ART_OLD templates count. Any other template type, or no match at all, returns
     * null.
     */
    private suspend fun getArtBarcodeTemplate(barcodeArgs: BarcodeArgs): BarcodeTemplate? {
        val barcodeTemplate =
            withIo {
                barcodeTemplatesManager.getBarcodeTemplateBy(
                    barcodeArgs.fullBarcode,
                    settingsManager.barcodeTemplates()
                )
            }
        return when (barcodeTemplate?.templateType) {
            BarcodeTemplateType.ART,
            BarcodeTemplateType.ART_OLD -> barcodeTemplate
            else -> null
        }
    }

    /**
     * The next-art and continue actions share the GS1 handler.
     */
    private suspend fun handleNextArtByGs1(
        barcodeArgs: BarcodeArgs,
        qty: String
    ) {
        handleArtByGs1(barcodeArgs, qty)
    }

    /**
     * The next-art and continue actions share the template handler.
     */
    private suspend fun handleNextArtByBarcodeTemplate(
        barcodeArgs: BarcodeArgs,
        qty: String
    ) {
        handleArtByBarcodeTemplate(barcodeArgs, qty)
    }

    /**
     * The current barcode is the marking code's GTIN when that is non-empty, and the line's
     * barcode otherwise. A different scan is stored as nextScannedBarcode and commits the current
     * quantity with it. A scan of the same text only reports SameBarcodeScanned and commits
     * nothing.
     */
    private suspend fun handleNextArtByBarcode(
        barcodeArgs: BarcodeArgs,
        qty: String
    ) {
        val kizGtin = docDetails.kiz.gtin
        val currentBarcode = kizGtin.ifEmpty { docDetails.barcode.barcode }

        if (barcodeArgs.barcode != currentBarcode) {
            scanInfo.nextScannedBarcode = barcodeArgs
            commitArtQuantity(qty, barcodeArgs)
        } else {
            sendEvent(Event.BarcodeScanned.SameBarcodeScanned)
        }
    }

    private suspend fun handleContinueArtByGs1(
        barcodeArgs: BarcodeArgs,
        qty: String
    ) {
        handleArtByGs1(barcodeArgs, qty)
    }

    private suspend fun handleContinueArtByBarcodeTemplate(
        barcodeArgs: BarcodeArgs,
        qty: String
    ) {
        handleArtByBarcodeTemplate(barcodeArgs, qty)
    }

    /**
     * Compares by art through the use case rather than by barcode text, so another barcode of the
     * same art counts as the same. A different art leads to a commit only while qty is exactly
     * DEFAULT_QTY_VALUE; any other quantity triggers ShowNeedScanSameArt.
     */
    private suspend fun handleContinueArtByBarcode(
        barcodeArgs: BarcodeArgs,
        qty: String
    ) {
        val isArtsEqualsByBarcodeResult = withIo {
            isArtsEqualsByBarcodeUseCase.run(
                IsArtsEqualsByBarcodeUseCase.Params(
                    barcode = barcodeArgs.barcode,
                    artId = docDetails.art?.id
                )
            )
        }

        when (isArtsEqualsByBarcodeResult) {
            is Either.Left -> {
                sendEvent(Event.BarcodeScanned.Failed(isArtsEqualsByBarcodeResult.a))
            }

            is Either.Right -> {
                if (isArtsEqualsByBarcodeResult.b) {
                    sendEvent(Event.BarcodeScanned.SameBarcodeScanned)
                } else {
                    // Passing to handleNextArtByBarcode repeats its text comparison. Since the
                    // arts differ, the barcode usually differs too, and that leads to the commit.
                    if (qty == DEFAULT_QTY_VALUE) {
                        handleNextArtByBarcode(barcodeArgs, qty)
                    } else {
                        sendEvent(Event.ShowNeedScanSameArt)
                    }
                }
            }
        }
    }

    /**
     * A missing GTIN tag counts as a different art and commits the current line. On a match
     * nothing is committed; the displayed quantity is replaced by the quantity read from the GS1
     * data.
     */
    private suspend fun handleArtByGs1(
        barcodeArgs: BarcodeArgs,
        qty: String
    ) {

        // The tag with code "01" is taken as the GTIN and compared as text with the current
        // barcode.
        val gtinFromGs = barcodeArgs.gS1Tags.getByCode("01")

        val kizGtin = docDetails.kiz.gtin
        val currentBarcode = kizGtin.ifEmpty { docDetails.barcode.barcode }

        val isArtEqualsWithGs = gtinFromGs != null && gtinFromGs.data == currentBarcode

        if (!isArtEqualsWithGs) {
            scanInfo.nextScannedBarcode = barcodeArgs
            commitArtQuantity(qty, barcodeArgs)
        } else {
            val qtyToCommit = getQtyFromGsBarcode(barcodeArgs)
            sendEvent(Event.UpdateCurrentQty(qtyToCommit))
        }
    }

    /**
     * A different art stores the scan as the next barcode and commits the current line. The same
     * art only replaces the displayed quantity with the one from the matching art template. A
     * use-case failure sends Failed and commits nothing.
     */
    private suspend fun handleArtByBarcodeTemplate(
        barcodeArgs: BarcodeArgs,
        qty: String
    ) {
        val isArtsEqualsByBarcodeResult = withIo {
            isArtsEqualsByBarcodeUseCase.run(
                IsArtsEqualsByBarcodeUseCase.Params(
                    barcode = barcodeArgs.barcode,
                    artId = docDetails.art?.id
                )
            )
        }

        when (isArtsEqualsByBarcodeResult) {
            is Either.Left -> {
                sendEvent(Event.BarcodeScanned.Failed(isArtsEqualsByBarcodeResult.a))
            }

            is Either.Right -> {
                if (!isArtsEqualsByBarcodeResult.b) {
                    scanInfo.nextScannedBarcode = barcodeArgs
                    commitArtQuantity(qty, barcodeArgs)
                } else {
                    // The template is looked up again on IO, because the lookup done in the
                    // routing method is not passed down.
                    val barcodeTemplate = getArtBarcodeTemplate(barcodeArgs)
                    val qtyFromTemplate = getQtyFromBarcodeTemplate(barcodeTemplate)
                    sendEvent(Event.UpdateCurrentQty(qtyFromTemplate))
                }
            }
        }
    }

    /**
     * When qty is anything but "-1", it is used as is. Otherwise kg and gm are joined with a dot
     * when either differs from "0", for example kg "1" and gm "250" give "1.250". With all
     * sentinels, or no template at all, the result is "1".
     */
    private fun getQtyFromBarcodeTemplate(barcodeTemplate: BarcodeTemplate?): String =
        barcodeTemplate?.let {
            when {
                it.qty != "-1" -> it.qty
                it.kg != "0" || it.gm != "0" -> "${it.kg}.${it.gm}"
                else -> "1"
            }
        } ?: "1"

    /**
     * Runs in the caller's context without withIo. Any failure gives "1". A null qty becomes 1F
     * and is then formatted with the configured number of decimal places.
     */
    private suspend fun getQtyFromGsBarcode(barcodeArgs: BarcodeArgs): String {
        val scanResultGs1 =
            getDataFromGsBarcodeUseCase.run(
                GetDataFromGsBarcodeUseCase.Params(
                    barcodeArgs
                )
            )

        return when (scanResultGs1) {
            is Either.Left -> "1"
            is Either.Right ->
                (scanResultGs1.b.qty ?: 1F).formatUICountDecimal(
                    settingsManager.docs().countDecimalSymbolsInQty
                )
        }

    }

    /**
     * Unlike the other actions, the scan is not stored as nextScannedBarcode and no barcodeArgs
     * reach the commit chain. Finished is sent before the match is decided, so the UI sees the
     * scan end in both branches.
     */
    private suspend fun handleCommitArtScanAction(
        barcodeArgs: BarcodeArgs,
        qty: String
    ) {
        val kizGtin = docDetails.kiz.gtin
        val currentBarcode = kizGtin.ifEmpty { docDetails.barcode.barcode }

        sendEvent(Event.BarcodeScanned.Finished)

        // Only an exact match with the current barcode confirms. On a match the processing flag
        // is released once the commit has been started.
        if (barcodeArgs.barcode == currentBarcode) {
            commitArtQuantity(qty)
            isCommitArtProcessing = false
        } else {
            isCommitArtProcessing = false
            sendEvent(Event.NeedScanBarcodeToConfirm)
        }
    }

    /**
     * Set by the first commit on devices whose scanner vendor is MOTOROLA. Only initialize clears
     * it, so on those devices commitArtQuantity gets through once per initialize.
     */
    private var enterIsPressed = false
    /**
     * Makes a second call return while the first is being launched. It is cleared from a
     * separately launched main-dispatcher coroutine, not when the commit chain ends.
     */
    internal var isEnterBlocking = false
    /**
     * True from the start of scan handling until the chosen scan action branch finishes. While it
     * is set, onBarcodeScanned answers scans with a Locked failure.
     */
    private var isCommitArtProcessing = false
    /**
     * Two guards are checked in order: first the Motorola Enter guard, then isEnterBlocking. A
     * blocked call returns silently and sends no event.
     */
    override fun commitArtQuantity(
        qty: String,
        barcodeArgs: BarcodeArgs?
    ) {
        if (settingsManager.device().barcodeScanner == ScannerProvider.ScannerVendor.MOTOROLA) {
            if (enterIsPressed) return
            else enterIsPressed = true
        }
        if (isEnterBlocking) return
        else isEnterBlocking = true

        launchOnMain {
            // The reset runs in a new scope on the main dispatcher that is independent of
            // launchOnMain's scope, so it does not wait for the conversion step.
            CoroutineScope(Dispatchers.Main).launch {
                // снимаем блокировку повторного подтверждения
                isEnterBlocking = false
            }
            convertQtyToFloatAndCommitStep(qty, barcodeArgs)
        }

    }

    /**
     * The entry is logged before conversion. Commas become dots first, so "2,5" and "2.5" are
     * treated alike, and the use case parses the text with countDecimalSymbolsInQty.
     */
    private fun convertQtyToFloatAndCommitStep(
        qty: String,
        barcodeArgs: BarcodeArgs? = null
    ) {
        logger.writeActionIfEnabled("Введено количество товара: $qty")
        launchOnMain {
            sendEvent(Event.ConvertQtyAndCommitStep.InProcess)
            val convertQtyToFloatResult =
                withIo {
                    docGetFloatQtyFromTextUseCase.run(
                        DocGetFloatQtyFromTextUseCase.Params(
                            countDecimalSymbols = docsSettings.countDecimalSymbolsInQty,
                            textQuantity = qty.replace(",", "."),
                        )
                    )
                }
            when (convertQtyToFloatResult) {
                // при ошибке отправляем ее
                is Either.Left ->
                    sendEvent(Event.ConvertQtyAndCommitStep.Failed(convertQtyToFloatResult.a))
                // при успехе продолжаем шаг подтверждения количества
                is Either.Right -> {
                    // The converted value is written into the shared docDetails only after the
                    // multi-series check below passes.
                    val qtyFloat = convertQtyToFloatResult.b.toFloat()
                    sendEvent(Event.ConvertQtyAndCommitStep.Finished)

                    // если в док настройках выбрана многосерийная партия и ввод количества сначала, потом серия,
                    // то проверяем дробное количество на допустимость до проверки задания
                    if (doc.getSettingsByType(docInfo.operationType).useSnMode == UseSN.QTY_SN && doc.template.isMultiSnLogic) {
                        val isMultiSn = docDetails.art?.snTypes?.let { it.size > 1 } == true
                        // For a multi-series art in QTY_SN mode, a fractional entry such as 2.5
                        // gives 0.5 and fails with QtyCantBeFractal. docDetails.qty then keeps its
                        // old value and the chain stops.
                        if (isMultiSn && qtyFloat % 1 != 0F) {
                            val failure =
                                Failure.FeatureFailure.Document.CommitArt.GetQty.QtyCantBeFractal
                            sendEvent(Event.Failed(failure))
                        } else {
                            // The entered quantity is stored on the line before verification,
                            // because the verify use case reads it from docDetails.
                            docDetails.qty = qtyFloat
                            verifyQtyAndCommitStep(barcodeArgs)
                        }
                    } else {
                        docDetails.qty = qtyFloat
                        verifyQtyAndCommitStep(barcodeArgs)
                    }
                }
            }
        }
    }

    /**
     * Uses the same parameters as updateQty, now with the newly set qty. The DocDetails returned
     * on success, not necessarily the field instance, is what the following checks receive.
     */
    private fun verifyQtyAndCommitStep(barcodeArgs: BarcodeArgs? = null) {
        launchOnMain {
            // проверяем введенное количество товара
            sendEvent(Event.VerifyQtyAndCommitStep.InProcess)
            val verifyDocDetailQtyResult =
                withIo {
                    val currentCellEntity = when (doc.getSettingsByType(docInfo.operationType).enterCellType) {
                        EnterCellType.AFTER_ART -> docDetails.cell
                        EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS -> docInfo.cell
                    }
                    val currentTareEntity = when (doc.getSettingsByType(docInfo.operationType).enterCellType) {
                        EnterCellType.AFTER_ART -> docDetails.tare
                        EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS -> docInfo.tare
                    }
                    docVerifyDocDetailQtyUseCase.run(
                        DocVerifyDocDetailQtyUseCase.Params(
                            docDetails,
                            scanInfo,
                            doc.template,
                            docInfo.operationType,
                            docInfo.getDocOutIdListIfParent(doc),
                            currentCellEntity?.barcode,
                            currentTareEntity?.barcode,
                            docDetails.barcode.unitId,
                            (docDetails.boxPack.ifEmpty { docDetails.pack }),
                            true,
                            true,
                            false,
                            false,
                            docInfo.getAttributesToCheckTask(docDetails),
                            docInfo.collectedKit
                        )
                    )
                }
            when (verifyDocDetailQtyResult) {
                // при ошибке отправляем ошибку
                is Either.Left ->
                    sendEvent(Event.VerifyQtyAndCommitStep.Failed(verifyDocDetailQtyResult.a))
                // при успехе продолжаем подтверждение шага
                is Either.Right -> {
                    sendEvent(Event.VerifyQtyAndCommitStep.Finished)
                    checkTask(verifyDocDetailQtyResult.b, barcodeArgs)
                }
            }
        }
    }

    /**
     * The docDetails parameter shadows the field of the same name, while doc, docInfo and scanInfo
     * come from the class. onCommitUnitTaskExceed calls this again after the user confirms.
     */
    private fun checkTask(docDetails: DocDetails, barcodeArgs: BarcodeArgs? = null) {
        launchOnMain {
            sendEvent(Event.CheckTask.InProcess)
            /**
             * проверяем позицию документа на соответствие заданию
             */
            val checkTask = withIo {
                docDetailCheckTaskUseCase.run(
                    DocDetailCheckTaskUseCase.Params(
                        doc,
                        docInfo,
                        docDetails,
                        scanInfo,
                        barcodeArgs
                    )
                )
            }

            when (checkTask) {
                is Either.Left -> {
                    // при ошибке отображаем ее из результата
                    scanInfo.nextScannedBarcode = null
                    sendEvent(Event.CheckTask.Failed(checkTask.a))
                }
                is Either.Right -> {
                    val checkTaskResult = checkTask.b
                    Logger.logcatIfDebug(checkTaskResult.toString())
                    sendEvent(Event.CheckTask.Finished)
                    handleCheckTaskResult(checkTaskResult)
                }
            }
        }
    }

    /**
     * Success goes on to the cell volume check. InsertRow skips both the volume and limit checks.
     * The two Need… results stop the chain and send an event carrying the data needed to resume.
     * Any other result type does nothing.
     */
    private suspend fun handleCheckTaskResult(checkTaskResult: DocDetailCheckTaskUseCase.Result) {
        when (checkTaskResult) {
            /**
                Проверки пройдены:
                - переходим на проверку преобьема ячейки
             */
            is DocDetailCheckTaskUseCase.Result.Success -> {
                checkPlaceQty(
                    checkTaskResult.docDetails,
                    checkTaskResult.barcodeArgs,
                    checkTaskResult.scanInfo
                )
            }
            /**
                Проверки пройдены:
                - дальше вставка строки
             */
            is DocDetailCheckTaskUseCase.Result.InsertRow -> {
                insertRow(
                    checkTaskResult.docDetails,
                    checkTaskResult.barcodeArgs,
                    checkTaskResult.scanInfo
                )
            }
            /**
             Превышено ограничение задания по количеству товара
             - открываем диалог подтверждения превышения количества задания
             */
            is DocDetailCheckTaskUseCase.Result.NeedCommitExceed -> {
                sendEvent(
                    Event.NeedCommitTaskExceed(
                        checkTaskResult.docDetails,
                        checkTaskResult.scanInfo,
                        checkTaskResult.barcodeArgs
                    )
                )
            }
            /**
            Превышено ограничение задания по единице товара
            - открываем диалог подтверждения превышения количества задания по единице
             */
            is DocDetailCheckTaskUseCase.Result.NeedCommitUnitExceed -> {
                sendEvent(
                    Event.NeedCommitUnitTaskExceed(
                        checkTaskResult.docDetails,
                        checkTaskResult.scanInfo,
                        checkTaskResult.barcodeArgs
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * Continues at the cell volume check and does not run the task check again.
     */
    override fun onCommitTaskExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        // проставляем признак, что обработали ошибку задания
        scanInfo.taskErrorWasShowed = true
        // переходим на проверку преобьема ячейки
        checkPlaceQty(
            docDetails,
            barcodeArgs,
            scanInfo
        )
    }

    /**
     * Unlike onCommitTaskExceed, this runs the task check again with both flags set, using the
     * DocDetails passed back from the dialog.
     */
    override fun onCommitUnitTaskExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        // проставляем признак, что обработали ошибку и по заданию, и по единице
        scanInfo.unitTaskErrorWasShowed = true
        scanInfo.taskErrorWasShowed = true
        // повторно переходим на проверку задания
        checkTask(
            docDetails,
            barcodeArgs,
        )
    }

    /**
     * Ends the chain by clearing both task flags. No event is sent, so the UI keeps the current
     * entry.
     */
    override fun onCommitTaskRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        // сбрасываем признаки обработки ошибок задания
        scanInfo.taskErrorWasShowed = false
        scanInfo.unitTaskErrorWasShowed = false
    }

    /**
     * Does the same as onCommitTaskRejected: both task flags are cleared and nothing else happens.
     */
    override fun onCommitUnitTaskRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        // сбрасываем признаки обработки ошибок задания
        scanInfo.unitTaskErrorWasShowed = false
        scanInfo.taskErrorWasShowed = false
    }

    /**
     * Uses the scanInfo passed in, which may have flags set by a confirmation dialog, while doc
     * and docInfo come from the class.
     */
    private fun checkPlaceQty(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            sendEvent(Event.CheckPlaceQty.InProcess)
            /**
             * проверяем объем ячейки на соответствие
             */
            val checkPlaceQty = withIo {
                docDetailCheckPlaceQtyUseCase.run(
                    DocDetailCheckPlaceQtyUseCase.Params(
                        doc,
                        docInfo,
                        docDetails,
                        scanInfo,
                        barcodeArgs
                    )
                )
            }
            when (checkPlaceQty) {
                // при ошибке отображаем ее из результата
                is Either.Left -> sendEvent(Event.CheckPlaceQty.Fail(checkPlaceQty.a))
                is Either.Right -> {
                    val checkPlaceQtyResult = checkPlaceQty.b
                    Logger.logcatIfDebug(checkPlaceQtyResult.toString())
                    sendEvent(Event.CheckPlaceQty.Finished)
                    handleCheckPlaceQtyResult(checkPlaceQtyResult)
                }
            }
        }
    }

    /**
     * Success goes on to the limit check. NeedCommitExceed stops with a confirmation event. Any
     * other result type does nothing.
     */
    private suspend fun handleCheckPlaceQtyResult(checkPlaceQtyResult: DocDetailCheckPlaceQtyUseCase.Result) {
        when (checkPlaceQtyResult) {
            /**
            Проверки пройдены:
            - переходим на проверку лимита сканирования перед ручным вводом количества
             */
            is DocDetailCheckPlaceQtyUseCase.Result.Success -> {
                checkLimit(
                    docDetails = checkPlaceQtyResult.docDetails,
                    barcodeArgs = checkPlaceQtyResult.barcodeArgs,
                    scanInfo = checkPlaceQtyResult.scanInfo,
                )
            }

            /**
             * Превышена заполненность ячейки
             * - отправляем на подтверждение превышения ячейки
             */
            is DocDetailCheckPlaceQtyUseCase.Result.NeedCommitExceed -> {
                sendEvent(
                    Event.NeedCommitPlaceQtyExceed(
                        docDetails = checkPlaceQtyResult.docDetails,
                        scanInfo = checkPlaceQtyResult.scanInfo,
                        barcodeArgs = checkPlaceQtyResult.barcodeArgs,
                    )
                )
            }

            else -> Unit
        }
    }

    /**
     * Reached from the cell volume step and from onCommitPlaceQtyExceed. Its Success result leads
     * straight to insertRow.
     */
    internal fun checkLimit(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            sendEvent(Event.CheckLimit.InProcess)
            /**
             * проверяем позицию документа на соответствие установленному ограничению
             */
            val checkLimit = withIo {
                docDetailCheckLimitUseCase.run(
                    DocDetailCheckLimitUseCase.Params(
                        doc,
                        docInfo,
                        docDetails,
                        scanInfo,
                        barcodeArgs
                    )
                )
            }

            when (checkLimit) {
                is Either.Left -> {
                    // при ошибке отображаем ее из результата
                    sendEvent(Event.CheckLimit.Fail(checkLimit.a))
                }
                is Either.Right -> {
                    val checkLimitResult = checkLimit.b
                    Logger.logcatIfDebug(checkLimitResult.toString())
                    sendEvent(Event.CheckLimit.Finished)
                    handleCheckLimitResult(checkLimitResult)
                }
            }
        }
    }

    /**
     * Success inserts the row. NeedCommitExceed also passes actualSelectedQty to the dialog. Any
     * other result type does nothing.
     */
    private suspend fun handleCheckLimitResult(checkLimitResult: DocDetailCheckLimitUseCase.Result) {
        when (checkLimitResult) {
            /**
            Проверки пройдены:
            - дальше вставка строки
             */
            is DocDetailCheckLimitUseCase.Result.Success -> {
                insertRow(
                    checkLimitResult.docDetails,
                    checkLimitResult.barcodeArgs,
                    checkLimitResult.scanInfo
                )
            }
            /**
            Превышено ограничение перед ручным вводом количества
            - отправляем на подтверждение превышения ограничения
             */
            is DocDetailCheckLimitUseCase.Result.NeedCommitExceed -> {
                sendEvent(
                    Event.NeedCommitLimitExceed(
                        docDetails = checkLimitResult.docDetails,
                        scanInfo = checkLimitResult.scanInfo,
                        barcodeArgs = checkLimitResult.barcodeArgs,
                        actualSelectedQty = checkLimitResult.actualSelectedQty,
                    )
                )
            }
            else -> Unit
        }
    }

    /**
     * Launched because insertRow is a suspend function. The flag is set before the row is
     * inserted.
     */
    override fun onCommitLimitExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        launchOnMain {
            scanInfo.limitErrorWasShowed = true
            insertRow(docDetails, barcodeArgs, scanInfo)
        }
    }

    /**
     * Only clears the limit flag; the chain stays stopped.
     */
    override fun onCommitLimitRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        scanInfo.limitErrorWasShowed = false
    }

    /**
     * Continues at the limit check and does not run the volume check again.
     */
    override fun onCommitPlaceQtyExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        launchOnMain {
            scanInfo.isPlaceQtyExceededErrorWasShowed = true
            checkLimit(docDetails, barcodeArgs, scanInfo)
        }
    }

    /**
     * Only clears the cell volume flag; the chain stays stopped.
     */
    override fun onCommitPlaceQtyRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?
    ) {
        scanInfo.isPlaceQtyExceededErrorWasShowed = false
    }

    override fun isUseSequenceScan(): Boolean = settingsManager.docs().useSequenceScan

    /**
     * Returns at once, with no event, for EGAIS templates. On success it only shows the weight as
     * the quantity and commits nothing. On failure it clears isCommitArtProcessing, which the scan
     * path has already cleared.
     */
    override fun updateArtQtyByScales(scaleBarcode: String) {
        if (doc.template.isUseEgais) return
        launchOnMain {
            /**
             * Парсим вес из штрихкода весов
             */
            sendEvent(Event.GetArtQtyByScales.InProcess)
            val weightQtyValue =
                withIo {
                    docGetArtQtyByScalesUseCase.run(
                        DocGetArtQtyByScalesUseCase.Params(doc, docDetails, scaleBarcode)
                    )
                }
            when (weightQtyValue) {
                is Either.Left -> {
                    isCommitArtProcessing = false
                    sendEvent(Event.GetArtQtyByScales.Failed(weightQtyValue.a))
                }

                is Either.Right -> {
                    val value: Float = weightQtyValue.b.toFloat()
                    // The use case result is converted to Float and formatted for display, for
                    // example as the new text of the quantity field.
                    val qtyFormatted = value.formatUI(true)
                    sendEvent(Event.GetArtQtyByScales.Finished(qtyFormatted))
                }
            }
        }
    }

    /**
     * Every successful path ends here. For a multi-series art in QTY_SN mode, the entered total
     * moves to scanInfo and the passed docDetails is changed to qty 1 before CommitStep is sent.
     * For example, qty 5 becomes a total of 5 with a line qty of 1.
     */
    internal suspend fun insertRow(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        // для многосерийной партии сохраняем введенное количество в scanInfo, а в позицию пишем 1
        val useSnAndMultiSnForStampCode =
            doc.getSettingsByType(docInfo.operationType).useSnMode == UseSN.QTY_SN && doc.template.isMultiSnLogic
        val multipleSn =
            useSnAndMultiSnForStampCode && (docDetails.art?.snTypes?.let { it.size > 1 } ?: false)

        if (multipleSn) {
            scanInfo.totalSnQtyForQtySnLogic = docDetails.qty
            docDetails.qty = 1F
        }

        sendEvent(Event.CommitStep(docDetails, barcodeArgs, scanInfo))
    }
}

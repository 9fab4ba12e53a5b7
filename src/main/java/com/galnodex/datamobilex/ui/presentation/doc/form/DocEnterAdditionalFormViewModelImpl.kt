/*
 * Drives the screen where one additional-form value is entered for a document header or row.
 * initialize stores the document context, resolves the form and its target log rows, then starts
 * loadData. loadData loads the book contents, the current value, the task attributes and the
 * screen settings, and reports each stage to the UI as events. A value then comes from a barcode,
 * an RFID tag or a picked attribute. It is parsed into a DocFormValue, checked against the task
 * when the form needs it, and written by commitValue. After the write the screen moves back,
 * reports success, or verifies the row quantity and commits the scan step, depending on the
 * navigation data and scanInfo.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.enums.FormDataType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.AdditionalFormDocStepInfo
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetFormContentsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.CheckAttributeValueByTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetDocFormAttributeValueUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetDocFormAttributesWithTitlesByArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetDocFormValueFromStringUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.UpdateDocFormHeaderAttributeValueUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.UpdateDocFormRowAttributeValueInCacheUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.UpdateDocFormRowAttributeValueUseCase
import com.galnodex.datamobilex.domain.interactors.settings.docview.GetDocViewUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

/**
 * Ввод значения дополнительной формы (реквизита) документа: шапки или строки.
 *
 * The form comes with the navigation data. Header forms write to the header attributes, row forms
 * opened from a row write to the selected log rows, and forms met as a step of the scan chain are
 * kept in the cached log attributes of [DocInfo] until the row is committed.
 */
class DocEnterAdditionalFormViewModelImpl(
    private val settingsManager: SettingsManager,
    override val scanManager: ScanManager,
    private val licenseProvider: LicenseProvider,
    private val userRightsProvider: UserRightsProvider,
    override val snDocFormatUseCase: SNDocFormatUseCase,
    private val getDocViewUseCase: GetDocViewUseCase,
    private val docDetailsRepository: DocDetailsRepository,
    private val getDocFormValueUseCase: GetDocFormAttributeValueUseCase,
    internal val getFormContentsUseCase: GetFormContentsUseCase,
    private val updateDocFormRowAttributeValueUseCase: UpdateDocFormRowAttributeValueUseCase,
    private val updateDocFormHeaderAttributeValueUseCase: UpdateDocFormHeaderAttributeValueUseCase,
    private val updateDocFormRowAttributeValueInCacheUseCase: UpdateDocFormRowAttributeValueInCacheUseCase,
    private val getDocFormValueFromStringUseCase: GetDocFormValueFromStringUseCase,
    private val checkAttributeValueByTaskUseCase: CheckAttributeValueByTaskUseCase,
    private val getDocFormAttributesWithTitlesByArtUseCase: GetDocFormAttributesWithTitlesByArtUseCase,
    private val docVerifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase
) : DocEnterAdditionalFormViewModel() {

    /**
     * These four fields are set only in initialize, so no other member may run before it. Reading
     * them earlier throws.
     */
    internal lateinit var doc: Doc
    internal lateinit var docInfo: DocInfo
    internal lateinit var docForm: DocFormEntity
    /**
     * This is the same object the caller passed in. fillDocDetailsWithAttrs replaces its
     * attributes map before the quantity check.
     */
    internal lateinit var docDetails: DocDetails
    /**
     * A null value means the form was reached as a step of the scan chain, and docForm then comes
     * from the step info. Header and Row change both where writeValue writes and which event
     * commitValue sends.
     */
    private var navigationData: DocFormNavigationData? = null
    /**
     * When this is null, commitValue reports plain success instead of verifying and committing a
     * step. A null value also lets manually entered row forms write straight to the log.
     */
    private var scanInfo: ScanInfo? = null
    /**
     * These are the log rows a row write targets. Only the first one is used to read the current
     * value.
     */
    private var logRowIds: List<Int> = listOf()

    /**
     * Значения справочника формы; загружаются один раз при открытии формы с типом BOOK.
     */
    internal var allFormContentsByForm: List<FormContentEntity> = listOf()

    /**
     * The assignment order matters. getLogRowIds reads docForm, docDetails, doc and docInfo, so
     * those must be set first.
     */
    override fun initialize(
        doc: Doc,
        docInfo: DocInfo,
        scanInfo: ScanInfo?,
        docFormNavigationData: DocFormNavigationData?,
        docDetails: DocDetails,
        isFromBackStack: Boolean
    ) {
        super.init()
        this.doc = doc
        this.docInfo = docInfo
        this.scanInfo = scanInfo
        this.navigationData = docFormNavigationData
        // Without navigation data, the step info of docInfo must be an AdditionalFormDocStepInfo,
        // or the cast throws.
        this.docForm = docFormNavigationData?.docForm ?: (docInfo.step?.stepInfo as AdditionalFormDocStepInfo).docForm
        this.docDetails = docDetails
        // Row navigation brings its own rows. Header navigation, or no navigation at all, falls
        // back to the lookup, which returns nothing for header forms.
        this.logRowIds = (docFormNavigationData as? DocFormNavigationData.Row)?.logRowIds ?: getLogRowIds()

        // Loading runs in a coroutine, so initialize returns before any event has been sent.
        launchOnMain {
            loadData(isFromBackStack)
        }
    }

    /**
     * Строки лога выбранной позиции; пустой список, когда позиции нет или поиск не удался.
     */
    private fun getLogRowIds(): List<Int> {
        // A header form is not tied to any log row.
        if (docForm.formType == DocFormType.HEADER) return listOf()
        // The article id is used first. The EGAIS article id is the fallback.
        val artId = docDetails.art?.id ?: docDetails.egaisArt.id
        // When neither id is usable there is no position to search for, so the list is empty.
        if (artId.isNullOrEmpty()) return listOf()
        val rowId = docDetails.rowID
        // Under the SELECTED filter, a positive row id is taken directly. For example, rowID 7
        // gives [7], while rowID 0 falls through to the repository lookup.
        if (doc.getFilterTypeByTask(docInfo.operationType) == DMDocFilters.SELECTED && rowId > 0) {
            return listOf(rowId)
        }
        // The lookup matches the operation type, the document outID, the article id and the serial
        // number. A failed lookup is treated as having no rows.
        return when (val result = docDetailsRepository.getLogRowIdsBySelectedArt(
            docInfo.operationType, doc.outID, artId, docDetails.sn
        )) {
            is Either.Left -> listOf()
            is Either.Right -> result.b
        }
    }

    /**
     * Events go out in a fixed order: InProcess, the current value, the attributes,
     * FormDataLoaded, Finished, LoadFinished, and then an optional automatic pick.
     */
    private suspend fun loadData(isFromBackStack: Boolean) {
        sendEvent(Event.InProcess)

        // Справочные значения нужны до чтения текущего значения формы.
        if (docForm.dataType == FormDataType.BOOK) {
            // If the book cannot be loaded, the method sends DocFormNotFound and returns before
            // any later event.
            when (val contents = withIo { loadFormContents() }) {
                is Either.Left -> {
                    sendEvent(Event.DocFormNotFound(contents.a))
                    return
                }
                is Either.Right -> allFormContentsByForm = contents.b
            }
        }

        // The current value is read from the database row log only when the screen was opened from
        // a row. rowLogId is null when no log rows were found.
        val valueResult = withIo {
            getDocFormValueUseCase.run(
                GetDocFormAttributeValueUseCase.Params(
                    docForm = docForm,
                    doc = doc,
                    docInfo = docInfo,
                    isLoadRowLogFromDb = navigationData is DocFormNavigationData.Row,
                    rowLogId = logRowIds.firstOrNull(),
                    formContentsByForm = allFormContentsByForm
                )
            )
        }
        // A failed read sends nothing, and loading goes on without a preset value.
        if (valueResult is Either.Right) {
            sendEvent(Event.FormValueChanged(valueResult.b))
        }

        // Значения реквизита по заданию строки доступны только для форм строк с позицией.
        var attributes: List<DocFormAttributesEntity> = listOf()
        // This condition also makes sure attributeNum is set before loadAttributes uses it with
        // !!.
        if (docForm.formType == DocFormType.ROW && docDetails.art != null && docForm.attributeNum != null) {
            when (val result = withIo { loadAttributes() }) {
                is Either.Left -> {
                    // A failure here stops loading before FormDataLoaded, Finished and
                    // LoadFinished are sent.
                    sendEvent(Event.Failed(result.a))
                    return
                }
                is Either.Right -> attributes = result.b
            }
            // This event is sent even when the list is empty.
            sendEvent(Event.AttributesLoaded(attributes))
        }

        // getDocView runs on the IO dispatcher. The fast operations depend on the license, user
        // rights, exchange settings and the document's offline mode.
        sendEvent(
            Event.FormDataLoaded(
                docForm = docForm,
                docView = getDocView(),
                isAllowsTaskCheckByLicense = licenseProvider.isAllowsTaskCheck(),
                fastOperations = getDocDetailCardFastOperations()
            )
        )
        sendEvent(Event.Finished)
        sendEvent(Event.LoadFinished)

        // Единственное значение по заданию выбирается сразу, кроме возврата на шаг назад.
        val singleValue = attributes.singleOrNull()?.getFilledAttributes()?.singleOrNull()
        // Example: one attribute group holding exactly one filled value is picked with
        // fromSingleValue true, so a task excess only informs. Two groups, or two filled values,
        // leave the choice to the user.
        if (!isFromBackStack && singleValue != null) {
            checkAndSelectValue(singleValue, fromSingleValue = true)
        }
    }

    // Загружает атрибуты
    private suspend fun loadAttributes(): Either<Failure, List<DocFormAttributesEntity>> {
        // The filled-attribute filter applies only when the form is checked by task. A null attributes
        // map also gives null, the same as when the check is off.
        val filteredAttributes = if (docForm.isCheckByTask) {
            docDetails.attributes?.values?.filter { it.isFilled() }
        } else {
            null
        }
        // attributeNum must be set here, or the !! below throws before the lookup.
        return getDocFormAttributesWithTitlesByArtUseCase.run(
            GetDocFormAttributesWithTitlesByArtUseCase.Params(
                doc = doc,
                operationType = docInfo.operationType,
                docDetails = docDetails,
                allowedEnterModes = null,
                attributesToFilter = filteredAttributes,
                attributesToGroupBy = listOf(docForm.attributeNum!!)
            )
        )
    }

    // Загружает список форм контента
    private suspend fun loadFormContents(): Either<Failure, List<FormContentEntity>> {
        // The already loaded allFormContentsByForm is passed along with docForm and doc. Errors come
        // back as the Failure side.
        return getFormContentsUseCase.run(
            GetFormContentsUseCase.Params(
                docForm = docForm,
                doc = doc,
                formContentsByForm = allFormContentsByForm
            )
        )
    }

    /**
     * Parses the attribute's stored string into a DocFormValue using the current docForm and
     * allFormContentsByForm. Errors come back as the Failure side, not thrown.
     */
    private suspend fun fetchDocFormValue(attribute: DocFormAttributeEntity): Either<Failure, DocFormValue> {
        return getDocFormValueFromStringUseCase.run(
            GetDocFormValueFromStringUseCase.Params(
                docForm = docForm,
                stringValue = attribute.value,
                formContents = allFormContentsByForm
            )
        )
    }

    /**
     * If the scanner check fails, a Locked scanner failure is shown. Otherwise the barcode text is
     * entered, and a null barcode becomes an empty string.
     */
    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        launchWithCheckScanner(
            false,
            onError = { sendEvent(Event.Failed(Failure.FeatureFailure.Scanner.Locked)) },
            onUseScanner = { enterScannedValue(barcodeArgs.barcode.orEmpty()) }
        )
    }

    /**
     * With no tags the event is ignored. With more than one tag the user is told, and nothing is
     * entered.
     */
    override fun onRfidScanned(rfidArgs: RFIDArgs) {
        launchOnMain {
            // Значение формы одно, поэтому несколько меток сразу не принимаются.
            if (rfidArgs.tickets.size > 1) {
                sendEvent(Event.ManyArgument)
                return@launchOnMain
            }
            val ticket = rfidArgs.tickets.firstOrNull() ?: return@launchOnMain
            // The serial number is used before the EPC id. If both are null, an empty string is
            // parsed.
            enterScannedValue((ticket.sn ?: ticket.epcid).orEmpty())
        }
    }

    /**
     * Parsing runs on the IO dispatcher. The parsed value is shown first and then goes through the
     * same task check as a picked value.
     */
    private suspend fun enterScannedValue(value: String) {
        val result = withIo {
            getDocFormValueFromStringUseCase.run(
                GetDocFormValueFromStringUseCase.Params(
                    docForm = docForm,
                    stringValue = value,
                    formContents = allFormContentsByForm
                )
            )
        }
        when (result) {
            is Either.Left -> {
                // A content lookup error means the scanned text matched no book entry, so it is
                // reported together with that text. Any other failure is shown as is.
                if (result.a is Failure.FeatureFailure.Document.Forms.GetContentError) {
                    sendEvent(Event.BookNotFoundById(value))
                } else {
                    sendEvent(Event.Failed(result.a))
                }
            }
            is Either.Right -> {
                sendEvent(Event.FormValueChanged(result.b))
                checkAndCommitValue(result.b)
            }
        }
    }

    /**
     * This path is used both for values the user picks and for the single value picked
     * automatically after loading.
     */
    override fun checkAndSelectValue(attribute: DocFormAttributeEntity, fromSingleValue: Boolean) {
        launchOnMain {
            when (val result = withIo { fetchDocFormValue(attribute) }) {
                is Either.Left -> sendEvent(Event.Failed(result.a))
                is Either.Right -> {
                    sendEvent(Event.FormValueChanged(result.b))
                    checkAndCommitValue(result.b, fromSingleValue)
                }
            }
        }
    }

    /**
     * This method decides whether a value may be written directly, must be written only after a
     * task check, or may not be written.
     */
    override fun checkAndCommitValue(enterValue: DocFormValue, fromSingleValue: Boolean) {
        launchOnMain {
            // Проверка по заданию нужна только для форм строк, отмеченных проверкой по заданию.
            val isCheckByTask = docForm.formType == DocFormType.ROW &&
                docForm.isCheckByTask &&
                licenseProvider.isAllowsTaskCheck() &&
                docDetails.art != null

            // Header forms, forms without the task-check flag, a license without task checking,
            // and rows without an article all skip the check.
            if (!isCheckByTask) {
                commitValue(enterValue)
                return@launchOnMain
            }

            // InProcess and Finished bracket only the remote check, and Finished is sent whatever
            // the result.
            sendEvent(Event.InProcess)
            val checkResult = withIo {
                checkAttributeValueByTaskUseCase.run(
                    CheckAttributeValueByTaskUseCase.Params(
                        doc = doc,
                        operationType = docInfo.operationType,
                        docDetails = docDetails,
                        docForm = docForm,
                        enterValue = enterValue
                    )
                )
            }
            sendEvent(Event.Finished)

            when (checkResult) {
                is Either.Left -> sendEvent(Event.Failed(checkResult.a))
                is Either.Right -> {
                    // A true result means the value fits the task, so it is written without
                    // asking.
                    if (checkResult.b) {
                        commitValue(enterValue)
                        return@launchOnMain
                    }
                    // When the value exceeds the task, the reaction comes from the document
                    // settings for the current operation type.
                    val taskExceedAction = doc.getSettingsByType(docInfo.operationType).taskExceedAction
                    when (taskExceedAction) {
                        // With IGNORE the excess is accepted silently.
                        TaskExceedAction.IGNORE -> commitValue(enterValue)
                        // Example: under WITH_QUESTION, a value the user chose raises
                        // AskForTaskExceed, while the automatic single value raises only
                        // TaskExceed.
                        TaskExceedAction.WITH_QUESTION,
                        TaskExceedAction.WITH_QUESTION_IF_ABSENT_IN_TASK ->
                            // A value picked automatically is not asked about: it only informs.
                            if (fromSingleValue) sendEvent(Event.TaskExceed(enterValue))
                            else sendEvent(Event.AskForTaskExceed(enterValue))
                        // These actions never write the value here. They only report the excess.
                        TaskExceedAction.NOT_ALLOW,
                        TaskExceedAction.NOT_ALLOW_IF_ABSENT_IN_TASK ->
                            sendEvent(Event.TaskExceed(enterValue))
                    }
                }
            }
        }
    }

    /**
     * The write runs on the IO dispatcher between InProcess and Finished. What follows depends on
     * the navigation data and scanInfo.
     */
    override fun commitValue(enterValue: DocFormValue) {
        launchOnMain {
            sendEvent(Event.InProcess)
            val result = withIo { writeValue(enterValue) }
            sendEvent(Event.Finished)

            // After a failed write the screen stays open and shows the failure.
            if (result is Either.Left) {
                sendEvent(Event.Failed(result.a))
                return@launchOnMain
            }

            val data = navigationData
            when {
                // A header value is finished once it is written, so the screen goes back.
                data is DocFormNavigationData.Header -> sendEvent(Event.MoveBack)
                // A row form entered outside the scan chain has no step to continue.
                scanInfo == null -> sendEvent(Event.CommitValueSuccess)
                else -> {
                    // The entered attributes must be in docDetails before the quantity check reads
                    // them. A Row navigation that has scanInfo also takes this branch.
                    fillDocDetailsWithAttrs()
                    // Only the failure side matters here. The DocDetails the check returns is not
                    // used.
                    val verifyResult = withIo { verifyDocDetailQty() }
                    if (verifyResult is Either.Left) {
                        sendEvent(Event.Failed(verifyResult.a))
                        return@launchOnMain
                    }
                    // CommitStep is sent only after both the write and the quantity check have
                    // succeeded.
                    sendEvent(Event.CommitStep(enterValue))
                }
            }
        }
    }

    /**
     * Header forms always write to the header attributes, whatever the navigation data.
     */
    private suspend fun writeValue(enterValue: DocFormValue): Either<Failure, UseCase.None> {
        if (docForm.formType == DocFormType.HEADER) {
            return updateDocFormHeaderAttributeValueUseCase.run(
                UpdateDocFormHeaderAttributeValueUseCase.Params(doc, docForm, enterValue)
            )
        }
        // Row forms opened from a row, or entered manually, go straight to the log rows; a form met
        // as a step is kept in the cache until the row itself is written.
        val isWriteToLog = navigationData is DocFormNavigationData.Row ||
            (scanInfo == null && docForm.enterMode == DocFormEnterMode.MANUALLY)
        // Example: Row navigation writes to the log. No navigation, no scanInfo and MANUALLY also
        // write to the log. No navigation with scanInfo set goes to the cache. A missing article
        // is passed as an empty id.
        return if (isWriteToLog) {
            updateDocFormRowAttributeValueUseCase.run(
                UpdateDocFormRowAttributeValueUseCase.Params(
                    logRowIds,
                    docForm,
                    doc,
                    enterValue,
                    docDetails.art?.id.orEmpty()
                )
            )
        } else {
            // The cache write gets docInfo so that the value stays with the current step rather
            // than with stored rows.
            updateDocFormRowAttributeValueInCacheUseCase.run(
                UpdateDocFormRowAttributeValueInCacheUseCase.Params(
                    docForm,
                    doc,
                    docInfo,
                    enterValue
                )
            )
        }
    }

    /**
     * Проверяет количество строки с учётом введённых реквизитов перед переходом к следующему шагу.
     */
    private suspend fun verifyDocDetailQty(): Either<Failure, DocDetails> {
        // Cell and serial-number checks are on, and KM and pack checks are off. The box pack is
        // used unless it is empty, in which case the plain pack is passed.
        return docVerifyDocDetailQtyUseCase.run(
            DocVerifyDocDetailQtyUseCase.Params(
                docDetails = docDetails,
                scanInfo = scanInfo,
                template = doc.template,
                operationType = docInfo.operationType,
                docOutIDList = docInfo.getDocOutIdListIfParent(doc),
                cellBarcode = docInfo.cell?.barcode,
                tareBarcode = docInfo.tare?.barcode,
                unitId = docDetails.barcode.unitId,
                pack = docDetails.boxPack.ifEmpty { docDetails.pack },
                needCheckCell = true,
                needCheckSN = true,
                needCheckKM = false,
                needCheckPack = false,
                attributesToCheckTask = docInfo.getAttributesToCheckTask(docDetails),
                collectedKit = docInfo.collectedKit,
                isDocOffline = doc.isOfflineMode
            )
        )
    }

    /**
     * This is called only on the scan-step path of commitValue, right before verifyDocDetailQty.
     */
    private fun fillDocDetailsWithAttrs() {
        // Replaces the whole attributes map, and sets it to null when docInfo holds no log
        // attributes.
        docDetails.attributes = docInfo.docFormLogAttributesMap?.map { it.toPair() }?.toMap()
    }

    private fun getDocDetailCardFastOperations(): List<DocDetailCardViewData.CardFastOperation> {
        val actionList = mutableListOf<DocDetailCardViewData.CardFastOperation>()

        // Printing needs both the license and the user's print right.
        if (licenseProvider.isAllowPrinting() && userRightsProvider.isAllowPrint()) {
            actionList.add(DocDetailCardViewData.CardFastOperation.PRINT_TICKET)
        }

        // Both the license and the user right must allow fast access.
        val isAllowFastAccess = licenseProvider.isAllowFastAccess() && userRightsProvider.isAllowFastAccess()
        // Fast access also needs online accounting exchange and a document not in offline mode.
        if (isAllowFastAccess &&
            settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE &&
            !doc.isOfflineMode
        ) {
            actionList.add(DocDetailCardViewData.CardFastOperation.FAST_ACCESS)
        }

        // The list is sorted by priority, so the order does not depend on the order the checks add
        // entries.
        return actionList.sortedBy { it.priority }
    }

    /**
     * The whole lookup runs on the IO dispatcher, and a failure never throws: it falls back to the
     * default view.
     */
    private suspend fun getDocView(): DocViewEntity {
        return withIo {
            val docFilter = doc.getFilterTypeByTask(docInfo.operationType)
            // Example: if the saved views have no view for the current filter, or loading them
            // fails, the default view for that filter is used.
            val docView = when (val result = getDocViewUseCase.run(GetDocViewUseCase.Params(doc))) {
                is Either.Left -> DocViewEntity.getDefault(docFilter)
                is Either.Right -> result.b.firstOrNull {
                    it.docFilter == docFilter
                } ?: DocViewEntity.getDefault(docFilter)
            }
            // The chosen entity is changed in place before it is returned.
            docView.also {
                // Price and rest columns stay visible only when the user also has the matching
                // view right.
                it.isShowPrice = it.isShowPrice && userRightsProvider.isAllowViewPrice()
                it.isShowLimit = it.isShowLimit && userRightsProvider.isAllowViewRest()
            }
        }
    }

    /**
     * The setting is read again on each call, so later changes to it take effect.
     */
    override fun isUseSequenceScan(): Boolean {
        return settingsManager.docs().useSequenceScan
    }
}

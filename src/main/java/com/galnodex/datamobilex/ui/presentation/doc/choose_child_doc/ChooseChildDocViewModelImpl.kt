package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.domain.entities.ChildDocData
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.GetChildDocsByArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocByBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetFormTitlesMapUseCase

import kotlinx.coroutines.Job

class ChooseChildDocViewModelImpl(
    private val getChildDocsByArtUseCase: GetChildDocsByArtUseCase,
    private val checkDetailsUseCase: DocCheckDetailsUseCase,
    private val getDocByBarcodeUseCase: GetDocByBarcodeUseCase,
    override val scanManager: ScanManager,
    private val settingsManager: SettingsManager,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val getFormTitlesMapUseCase: GetFormTitlesMapUseCase,
) : ChooseChildDocViewModel() {
    override fun isUseSequenceScan(): Boolean =
        settingsManager.docs().useSequenceScan

    /** Признак вызова списка подчиненных документов из шага. */
    private var isFromStep: Boolean = false

    /** Текущий документ, для которого подбираются подчиненные. */
    private lateinit var doc: Doc
    private var docDetails: DocDetails? = null
    private lateinit var docInfo: DocInfo
    private var scanInfo: ScanInfo? = null

    /** Список всех допустимых к выбору подчиненных документов (пуст, пока список не загружен). */
    private var childDocs: List<ChildDocData> = emptyList()

    /** Идентификатор исходного (родительского) документа. */
    private lateinit var initialDocOutId: String

    private var searchFilter: String? = null

    var barcodeScanJob: Job? = null

    /** The running restore: the list waits for it, so it is read for the restored parent. */
    private var restoreJob: Job? = null

    override fun initialize(
        isFromStep: Boolean,
        doc: Doc,
        docInfo: DocInfo,
        docDetails: DocDetails?,
        scanInfo: ScanInfo?,
    ) {
        super.init()
        this.isFromStep = isFromStep
        this.doc = doc
        this.docInfo = docInfo
        this.docDetails = docDetails
        this.scanInfo = scanInfo
        // When the given doc is already a child, its parent is the initial doc. Otherwise the doc
        // itself is the initial doc. Scanned docs are matched against this id.
        this.initialDocOutId = doc.parentDocOutId.ifEmpty { doc.outID }

        // A doc that already points to a child is switched back to its parent before the list is
        // loaded (refreshList waits for the restore). restoreInitialDocData changes nothing unless
        // isFromStep is set.
        if (doc.parentDocOutId.isNotEmpty()) {
            restoreInitialDocData()
        }

        refreshList()
    }

    override fun refreshList() {
        launchOnMain {
            restoreJob?.join()
            sendEvent(Event.Initialization.Loading)

            val childDocsResult = withIo { getChildDocs() }
            when (childDocsResult) {
                is Either.Left -> sendEvent(Event.Initialization.Failed(childDocsResult.a))
                is Either.Right -> {
                    // childDocs is assigned only on success. Scans match against the last loaded
                    // list, which also reflects searchFilter.
                    childDocs = childDocsResult.b
                    sendEvent(Event.Initialization.Loaded(childDocsResult.b))
                }
            }
        }
    }

    /**
     * Получить список подчиненных документов.
     * Если в шаблоне документа используются дополнительные формы,
     * тогда возвращаемые [ChildDocData] будут включать поле [ChildDocData.attributes].
     * Если дополнительные формы не используются, в этом случае поле атрибутов
     * будет `null`.
     */
    private suspend fun getChildDocs(): Either<Failure, List<ChildDocData>> {
        // These per-operation settings supply taskExceedAction for the retry rule below.
        val settings = doc.getSettingsByType(docInfo.operationType)

        // Получаем список всех допустимых к выбору подчиненных документов.
        val childDocsResult = getChildDocsByArtUseCase.run(
            GetChildDocsByArtUseCase.Params(
                artId = docDetails?.art?.id,
                operationType = docInfo.operationType,
                parentDocOutId = doc.outID,
                isFinished = false,
                selectedCell = docInfo.cell?.barcode ?: "",
                needOtherDocs = false,
                searchFilter = searchFilter
            )
        )

        // При вызове из шага оставляем только документы с невыполненным количеством по заданию.
        val childDocs = when (childDocsResult) {
            is Either.Left -> childDocsResult
            is Either.Right -> {
                // From a step, only docs with remaining task quantity are kept. For example,
                // taskQty 5 with selectedQty 5 is dropped, and taskQty 5 with selectedQty 3 is
                // kept. Outside a step, every doc passes.
                val childDocs = childDocsResult.b
                    .filter { (isFromStep && it.taskQty - it.selectedQty > 0.0f) || !isFromStep }.toRight()

                when (childDocs) {
                    is Either.Left -> childDocs
                    is Either.Right -> {
                        // The retry result is used as returned, with filterByExecutorId = true and
                        // without the remaining-quantity filter. So fully selected docs can appear
                        // when exceeding the task is allowed.
                        when {
                            // Если при вызове из шага не был найден ни один подчиненный документ
                            // и превышение задания допускается, то делаем повторный запрос.
                            isFromStep &&
                                    childDocs.b
                                        .isEmpty() &&
                                    (settings.taskExceedAction in arrayOf(
                                        TaskExceedAction.WITH_QUESTION, TaskExceedAction.IGNORE
                                    ))
                            -> getChildDocsByArtUseCase.run(
                                GetChildDocsByArtUseCase.Params(
                                    artId = docDetails?.art?.id,
                                    operationType = docInfo.operationType,
                                    parentDocOutId = doc.outID,
                                    isFinished = false,
                                    selectedCell = docInfo.cell?.barcode ?: "",
                                    needOtherDocs = true,
                                    searchFilter = searchFilter
                                )
                            )

                            else -> childDocs
                        }
                    }
                }
            }
        }

        when (childDocs) {
            is Either.Left -> return childDocs
            is Either.Right -> {
                // Если используются дополнительные формы то получаем их и маппим с подчиненными документами.
                if (doc.template.additionalFormsSettings.isUseAdditionalForms) {
                    // If titles cannot be loaded, attributes are still attached but their titles
                    // become null.
                    val formTitlesMap = getFormTitlesMapUseCase.run().getOrElse(null)

                    childDocs.b.forEach {
                        val attrsResult = docFormHeaderAttributesRepository.getHeaderAttributesByDocId(it.outId)
                        // A failed attribute lookup leaves only that doc's attributes null. It
                        // does not fail the whole list.
                        it.attributes = when (attrsResult) {
                            is Either.Left -> null
                            is Either.Right -> attrsResult.b.apply {
                                this.forEach { (_, attributes) ->
                                    attributes.title = formTitlesMap?.get(attributes.formId)
                                }
                            }
                        }
                    }
                }

                return childDocs
            }
        }
    }

    /**
     * On success, the doc's task and log flags are overwritten in place. On failure, the doc flags
     * are left unchanged.
     */
    private suspend fun checkDetails(doc: Doc): Either<Failure, UseCase.None> {
        val checkDetailsResult =
            checkDetailsUseCase.run(
                DocCheckDetailsUseCase.Params(listOf(doc.outID), doc.template)
            )

        when (checkDetailsResult) {
            is Either.Left -> return Either.Left(checkDetailsResult.a)
            is Either.Right -> {
                doc.hasTaskSelect = checkDetailsResult.b.hasTaskSelect
                doc.hasTaskInsert = checkDetailsResult.b.hasTaskInsert
                doc.hasLogsSelect = checkDetailsResult.b.hasLogsSelect
                doc.hasLogsInsert = checkDetailsResult.b.hasLogsInsert
                doc.hasTaskInsertOnSelect = checkDetailsResult.b.hasTaskInsertOnSelect
            }
        }

        return UseCase.None.toRight()
    }

    override fun chooseChildDoc(childDoc: ChildDocData, isConfirmed: Boolean) {
        launchOnIo {
            withMain { sendEvent(Event.ChangeDoc.Loading) }

            // Если вызвали не из шага, то после подтверждения
            // меняем подчиненный документ в текущем документе.
            if (!isFromStep) {
                // The first call without confirmation only asks the user. The UI must call again
                // with isConfirmed = true to apply the change.
                if (!isConfirmed) {
                    withMain { sendEvent(Event.ChangeDoc.ConfirmChanging(childDoc)) }
                    return@launchOnIo
                }

                // The parent's outID is recorded only on the first switch. Later switches between
                // children keep the original parent id.
                if (!docInfo.isUsingChildDocOfParentDoc) {
                    docInfo.applyUsingChildDocOfParentDoc(true)
                    docInfo.applyUsingChildDocOfParentDocId(doc.outID)
                }

                // The doc becomes the child itself, with no parent link and isParent false.
                doc.outID = childDoc.outId
                doc.parentDocOutId = ""
                doc.isParent = false
                withMain { sendEvent(Event.ChangeDoc.Changed) }
                return@launchOnIo
            }

            // При вызове из шага выбираем новый подчиненный документ и проверяем его детали.
            doc.parentDocOutId = doc.outID
            doc.outID = childDoc.outId

            checkDetails(doc).let { checkDetailsResult ->
                when (checkDetailsResult) {
                    is Either.Left -> {
                        // The doc goes back to the parent it was, so a later choice records the parent again.
                        doc.outID = doc.parentDocOutId
                        doc.parentDocOutId = ""
                        withMain { sendEvent(Event.ChangeDoc.Failed(checkDetailsResult.a)) }
                    }
                    is Either.Right -> withMain { sendEvent(Event.CommitStep) }
                }
            }
        }
    }

    override fun restoreInitialDocData() {
        restoreJob = launchOnMain {
            sendEvent(Event.RestoreInitialDocData.Loading)

            val result = withIo {
                // Outside a step there is nothing to restore, so this reports success without
                // touching the doc.
                if (!isFromStep) {
                    return@withIo UseCase.None.toRight()
                }

                if (initialDocOutId.isEmpty()) {
                    return@withIo UseCase.None.toRight()
                }

                // The doc is turned back into the parent, and the child-of-parent markers in
                // docInfo are cleared.
                doc.outID = initialDocOutId
                doc.parentDocOutId = ""
                doc.isParent = true

                if (docInfo.isUsingChildDocOfParentDoc) {
                    docInfo.applyUsingChildDocOfParentDoc(false)
                    docInfo.applyUsingChildDocOfParentDocId("")
                }

                checkDetails(doc)
            }

            when (result) {
                is Either.Left -> sendEvent(Event.RestoreInitialDocData.Failed(result.a))
                is Either.Right -> sendEvent(Event.RestoreInitialDocData.Restored)
            }
        }
    }

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        barcodeScanJob = launchOnMain {
            sendEvent(Event.BarcodeScan.Loading)

            val docResult = withIo {
                val docByBarcodeResult =
                    getDocByBarcodeUseCase.run(GetDocByBarcodeUseCase.Params(barcodeArgs.barcode ?: "", false, ""))

                when (docByBarcodeResult) {
                    is Either.Left -> docByBarcodeResult
                    is Either.Right -> {
                        val scannedDoc = docByBarcodeResult.b

                        // Разрешаем выбрать документ, только если он подчиненный, его родитель совпадает
                        // с исходным документом и он есть в списке подчиненных документов,
                        // иначе выводим Failure о том, что документ не найден.
                        // A child fetched from the server by this scan is on the device only now: the list is read again.
                        if (!scannedDoc.isParent && scannedDoc.parentDocOutId == initialDocOutId && (childDocs.any { it.outId == scannedDoc.outID } ||
                                    getChildDocs().getOrElse(childDocs).also { childDocs = it }.any { it.outId == scannedDoc.outID })) {
                            scannedDoc.toRight()
                        } else {
                            Failure.FeatureFailure.DocNotFoundFailure(barcodeArgs.barcode).toLeft()
                        }
                    }
                }
            }

            when (docResult) {
                is Either.Left -> sendEvent(Event.BarcodeScan.Failed(docResult.a))
                is Either.Right -> {
                    sendEvent(Event.BarcodeScan.Finished)
                    // first() cannot miss here because the same match was checked above. Passing
                    // false means a non-step call still asks for confirmation.
                    chooseChildDoc(childDocs.first { it.outId == docResult.b.outID }, false)
                }
            }
        }
    }

    override fun cancelBarcodeScan() {
        launchOnMain {
            // Canceled is sent even when no scan is running.
            barcodeScanJob?.cancel()
            barcodeScanJob = null
            sendEvent(Event.BarcodeScan.Canceled)
        }
    }


    override fun setSearchText(searchValue: String) {
        // Every change of search text reloads the list from the use case. An empty string is
        // passed as a filter, not as null.
        searchFilter = searchValue
        refreshList()
    }
}

/*
 * Drives a screen where the user picks a group of additional-form attribute values for one
 * document row and applies them. `initialize` stores the document, its info and row details, and
 * works out the article id and log row ids. It then loads the attribute groups on the IO
 * dispatcher and reports the outcome to the view through events. `checkAndSelectValuesFromGroup`
 * writes each filled attribute either to stored rows or to the cache, then copies the logged
 * attributes into the row details. `initialize` must run before any other method, because the
 * lateinit fields are only set there.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.obj.AdditionalFormDocStepInfo
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.beforeLeft
import com.galnodex.datamobilex.core.functional.toRight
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
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetDocFormAttributesWithTitlesByArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetDocFormValueFromStringUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.UpdateDocFormRowAttributeValueInCacheUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.UpdateDocFormRowAttributeValueUseCase
import com.galnodex.datamobilex.domain.interactors.settings.docview.GetDocViewUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

/**
 * Receives every collaborator through the constructor; `scanManager` and `snDocFormatUseCase`
 * override members of the base view model.
 */
class DocSelectAdditionalFormGroupViewModelImpl(
    private val settingsManager: SettingsManager,
    override val scanManager: ScanManager,
    private val licenseProvider: LicenseProvider,
    private val userRightsProvider: UserRightsProvider,
    override val snDocFormatUseCase: SNDocFormatUseCase,
    private val getDocViewUseCase: GetDocViewUseCase,
    private val docDetailsRepository: DocDetailsRepository,
    private val updateDocFormRowAttributeValueUseCase: UpdateDocFormRowAttributeValueUseCase,
    private val updateDocFormRowAttributeValueInCacheUseCase: UpdateDocFormRowAttributeValueInCacheUseCase,
    private val getDocFormValueFromStringUseCase: GetDocFormValueFromStringUseCase,
    private val getDocFormAttributesWithTitlesByArtUseCase: GetDocFormAttributesWithTitlesByArtUseCase
) : DocSelectAdditionalFormGroupViewModel() {

    /**
     * Reading any lateinit field before `initialize` has run throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var doc: Doc
    private lateinit var docInfo: DocInfo
    /**
     * Stays null when the document has no step, or when the step's info is not an
     * `AdditionalFormDocStepInfo`.
     */
    private var docStepInfo: AdditionalFormDocStepInfo? = null
    private lateinit var artId: String
    private lateinit var logRowIds: List<Int>
    private var docDetails: DocDetails? = null

    override fun initialize(
        doc: Doc,
        docInfo: DocInfo,
        scanInfo: ScanInfo?,
        docFormNavigationData: DocFormNavigationData?,
        docDetails: DocDetails?,
        isFromBackStack: Boolean
    ) {
        // The base class is initialized before any state is stored or any coroutine is launched.
        super.init()
        this.doc = doc
        this.docInfo = docInfo
        this.docDetails = docDetails
        this.docStepInfo = docInfo.step?.stepInfo as? AdditionalFormDocStepInfo

        // For row navigation, both the article id and the log rows come from the navigation data;
        // the `!!` requires that row to carry an article.
        if (docFormNavigationData is DocFormNavigationData.Row) {
            this.artId = docFormNavigationData.docDetails.art?.id!!
            this.logRowIds = docFormNavigationData.logRowIds
        } else {
            // Without row navigation data, a missing details object or article gives an empty
            // article id.
            this.artId = docDetails?.art?.id.orEmpty()
            this.logRowIds = getLogRowIds()
        }

        // Clears the row log attributes held in `docInfo`, which `fillDocDetailsWithAttrs` later
        // copies into the row details.
        docInfo.clearDocRowLogAttributes()

        // The flag is only reset when a scan was passed in.
        scanInfo?.skipAdditionalFormSteps = false

        launchOnMain {
            loadAttributes(isFromBackStack)
        }
    }

    /**
     * With the SELECTED filter and a positive row id, only that row is used; for example, rowID 7
     * gives [7]. Otherwise the repository looks up rows by article (falling back to the EGAIS
     * article id when `art` is null) and serial number. A repository failure, or missing details,
     * yields an empty list.
     */
    private fun getLogRowIds(): List<Int> {
        if (docDetails != null) {
            val rowId = docDetails!!.rowID
            val logRowIds =
                if (doc.getFilterTypeByTask(docInfo.operationType) == DMDocFilters.SELECTED && rowId > 0) {
                    listOf(rowId)
                } else {
                    val artId = docDetails!!.art?.id ?: docDetails!!.egaisArt.id
                    when (val result = docDetailsRepository.getLogRowIdsBySelectedArt(
                        docInfo.operationType, doc.outID, artId, docDetails!!.sn
                    )) {
                        is Either.Left -> listOf()
                        is Either.Right -> result.b
                    }
                }
            return logRowIds
        }
        return listOf()
    }

    private suspend fun loadAttributes(isFromBackStack: Boolean) {
        // The view always receives InProcess and then Finished, whichever way the load ends.
        sendEvent(Event.InProcess)

        val result = withIo {
            // `docDetails!!` makes non-null row details a precondition of loading; only DEFAULT
            // and AUTOMATICALLY forms are requested, grouped by the document's group-by
            // attributes.
            getDocFormAttributesWithTitlesByArtUseCase.run(
                GetDocFormAttributesWithTitlesByArtUseCase.Params(
                    doc,
                    docInfo.operationType,
                    docDetails!!,
                    listOf(DocFormEnterMode.DEFAULT, DocFormEnterMode.AUTOMATICALLY),
                    null,
                    docInfo.attributesToGroupBy,
                )
            )
        }

        sendEvent(Event.Finished)

        if (result is Either.Left) {
            sendEvent(Event.Failed(result.a))
        }
        if (result is Either.Right) {
            val groupAttributes = result.b
            // An empty group list sends the user back when the screen was restored from the back
            // stack, and to manual entry otherwise; no form data event is sent.
            if (groupAttributes.isEmpty()) {
                if (isFromBackStack) navigateBack()
                else switchToManualEnterMode()
                return
            }

            val docView = getDocView()
            val isAllowsTaskCheck = licenseProvider.isAllowsTaskCheck()
            val cardFastOperations = getDocDetailCardFastOperations()

            sendEvent(
                Event.FormDataLoaded(
                    docView,
                    isAllowsTaskCheck,
                    groupAttributes,
                    cardFastOperations
                )
            )
        }
    }

    /**
     * Printing needs both the license and the user right. Fast access also needs ONLINE accounting
     * exchange and a document that is not in offline mode. The result is ordered by each
     * operation's priority.
     */
    private fun getDocDetailCardFastOperations(): List<DocDetailCardViewData.CardFastOperation> {
        val actionList = mutableListOf<DocDetailCardViewData.CardFastOperation>()

        if (licenseProvider.isAllowPrinting() && userRightsProvider.isAllowPrint()) {
            actionList.add(DocDetailCardViewData.CardFastOperation.PRINT_TICKET)
        }

        val isAllowFastAccess = licenseProvider.isAllowFastAccess() && userRightsProvider.isAllowFastAccess()
        if (isAllowFastAccess &&
            settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE &&
            !doc.isOfflineMode
        ) {
            actionList.add(DocDetailCardViewData.CardFastOperation.FAST_ACCESS)
        }

        return actionList.sortedBy { it.priority }
    }

    private suspend fun navigateBack() {
        sendEvent(Event.NavigateBack)
    }

    override fun switchToManualEnterMode() {
        launchOnMain {
            sendEvent(Event.MoveToManualEnterMode)
        }
    }

    override fun checkAndSelectValuesFromGroup(attributes: DocFormAttributesEntity) {
        launchOnMain {
            sendEvent(Event.InProcess)

            // Applies each filled attribute in turn and yields the first failure, if any
            val failure = withIo {
                // Every filled attribute must have a non-null number. An attribute whose number
                // has no form in `docRowFormsMap`, or any attribute when that map is null, counts
                // as a success and is skipped.
                attributes.getFilledAttributes()
                    .map { attribute ->
                        suspend {
                            val docForm = docInfo.docRowFormsMap
                                ?.get(attribute.number!!)

                            if (docForm == null) Unit.toRight()
                            else checkAndSelectValueFromGroup(docForm, attribute)
                        }
                    }
                    .beforeLeft()
            }

            // On failure the row details are left untouched and no CommitGroup event is sent.
            if (failure != null) {
                sendEvent(Event.Finished)
                sendEvent(Event.Failed(failure))
                return@launchOnMain
            }

            // The row details receive the logged attributes only after every attribute has been
            // applied.
            fillDocDetailsWithAttrs()
            sendEvent(Event.Finished)
            sendEvent(Event.CommitGroup)
        }
    }

    /**
     * The attribute's string is first converted into a form value, and a conversion failure is
     * returned unchanged. MANUALLY forms are then updated across all `logRowIds` for `artId`.
     * Every other enter mode is written to the cache through `docInfo`.
     */
    private suspend fun checkAndSelectValueFromGroup(
        docForm: DocFormEntity,
        attribute: DocFormAttributeEntity
    ): Either<Failure, UseCase.None> {
        val attrValue = when (val valueResult = getDocFormValueFromStringUseCase.run(
            GetDocFormValueFromStringUseCase.Params(docForm, attribute.value, null)
        )) {
            is Either.Left -> return Either.Left(valueResult.a)
            is Either.Right -> valueResult.b
        }

        return if (docForm.enterMode == DocFormEnterMode.MANUALLY) updateDocFormRowAttributeValueUseCase.run(
            UpdateDocFormRowAttributeValueUseCase.Params(
                logRowIds,
                docForm,
                doc,
                attrValue,
                artId
            )
        ) else updateDocFormRowAttributeValueInCacheUseCase.run(
            UpdateDocFormRowAttributeValueInCacheUseCase.Params(
                docForm,
                doc,
                docInfo,
                attrValue
            )
        )
    }

    /**
     * Picks the ALL_DATA view from the document's views. The default ALL_DATA view is used when
     * the lookup fails or has no match.
     */
    private suspend fun getDocView(): DocViewEntity {
        return withIo {
            val docFilter = DMDocFilters.ALL_DATA

            val docView = when (val result = getDocViewUseCase.run(GetDocViewUseCase.Params(doc))) {
                is Either.Left -> DocViewEntity.getDefault(docFilter)
                is Either.Right -> result.b.firstOrNull {
                    it.docFilter == docFilter
                } ?: DocViewEntity.getDefault(docFilter)
            }
            docView.also {
                // The user rights can only switch these flags off: a view with isShowPrice true
                // becomes false when viewing prices is not allowed.
                it.isShowPrice = it.isShowPrice && userRightsProvider.isAllowViewPrice()
                it.isShowLimit = it.isShowLimit && userRightsProvider.isAllowViewRest()
            }
        }
    }

    private fun fillDocDetailsWithAttrs() {
        // When the log map is null, the row's attributes become null; nothing happens when there
        // are no row details.
        docDetails?.attributes = docInfo.docFormLogAttributesMap?.map { it.toPair() }?.toMap()
    }

    override fun isUseSequenceScan(): Boolean {
        // Reads the setting on every call, so a changed setting takes effect at once.
        return settingsManager.docs().useSequenceScan
    }
}

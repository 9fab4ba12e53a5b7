package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.CompletedMenuItem
import com.galnodex.datamobilex.common.enums.DocCreateMode
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.FinishedMenuItem
import com.galnodex.datamobilex.common.enums.InWorkMenuItem
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.domain.interactors.template.docs.GetDocCountForEveryStateUseCase
import kotlinx.coroutines.Job

class DocumentsViewModelImpl(
    private val templateId: String,
    private val templateName: String,
    private val parentDocOutId: String,
    private val warehouseId: String,
    private val clientId: String,
    private val docsLoader: DocsLoader,
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val userRightsProvider: UserRightsProvider,
    private val getDocCountForEveryStateUseCase: GetDocCountForEveryStateUseCase,
) : DocumentsViewModel() {

    private var templateFilterItem: TemplateFilterItem? = null
    private var templateEntity: TemplateEntity? = null
    /**
     * Defaults match a freshly opened screen: documents in work with status CREATED.
     */
    private var completionStatus = DocState.DocCompletionStatus.IN_WORK
    private var additionalStatus: DocState.DocStatus? = DocState.DocStatus.CREATED
    private var createNewDocJob: Job? = null

    override fun setPinned(doc: Doc, isPin: Boolean) {
        launchOnMain {
            val result: Either<Failure, Int> = withIo {
                // The doc is changed in place before saving. Unpinning clears pinningDate so the
                // old pin time does not linger.
                doc.isPinned = isPin
                doc.pinningDate = if (isPin) System.currentTimeMillis() else null
                docsRepository.update(doc)
            }
            when (result) {
                is Either.Left -> {
                    sendEvent(Event.SetPinned.Failed(result.a))
                }
                is Either.Right -> {
                    if (isPin) sendEvent(Event.SetPinned.SuccessPinned) else sendEvent(
                        Event.SetPinned.SuccessUnPinned
                    )
                    // The list is reloaded only after a successful update, because pinning can
                    // change the order.
                    loadItems()
                }
            }
        }
    }

    private fun getInWorkMenuItems(): List<InWorkMenuItem> {
        return InWorkMenuItem.values().filter {
            when (it) {
                InWorkMenuItem.TEMPLATE -> userRightsProvider.isAllowTemplateSettings()
                InWorkMenuItem.DELETE -> userRightsProvider.isAllowDeleteDocs()
                InWorkMenuItem.PRINT_DOC -> licenseProvider.isAllowPrinting() &&
                        userRightsProvider.isAllowPrint()
                InWorkMenuItem.TAKE_TO_WORK -> settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                InWorkMenuItem.SYNCHRONIZE,
                InWorkMenuItem.SET_LOCAL -> {
                    val isExchangeTypeOnline =
                        settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                    val offlineModeActivationType =
                        settingsManager.exchange().accounting.online.offlineModeActivationType
                    // Offline switching is offered only when the user may trigger it, through a
                    // dialog or automatically.
                    val isOfflineModeActivationByUserAllowed = offlineModeActivationType in arrayOf(
                        OfflineModeActivationType.DIALOG,
                        OfflineModeActivationType.AUTO
                    )
                    // Needs the online licence. With online exchange, the offline activation type
                    // must also allow it; with any other exchange type it is always shown.
                    licenseProvider.isAllowOnline() &&
                            ((isExchangeTypeOnline && isOfflineModeActivationByUserAllowed) || !isExchangeTypeOnline)
                }
                InWorkMenuItem.UNLOAD_TO_FRONTOL ->
                    settingsManager.docs().canUploadToFrontol && licenseProvider.isAllowFrontol()
                else -> true
            }
        }
    }

    private fun getFinishedMenuItems(): List<FinishedMenuItem> {
        return FinishedMenuItem.values().filter {
            when (it) {
                FinishedMenuItem.PRINT_DOC -> {
                    licenseProvider.isAllowPrinting() && userRightsProvider.isAllowPrint()
                }
                FinishedMenuItem.DELETE -> userRightsProvider.isAllowDeleteDocs()
                else -> true
            }
        }
    }

    /**
     * Completed documents show every menu item, with no rights or licence checks.
     */
    private fun getCompletedMenuItems(): List<CompletedMenuItem> =
        CompletedMenuItem.values().toList()

    private suspend fun reloadTotalCount() {
        //Total docs count for everyStatus
        val resultDocsCount = getDocCountForEveryStateUseCase.run(
            GetDocCountForEveryStateUseCase.Params(
                templateId, templateName, parentDocOutId, warehouseId, clientId
            )
        )
        // Failure and success each send one event; a failure sends no count.
        if (resultDocsCount is Either.Left) {
            val failure = resultDocsCount.a
            withMain {
                sendEvent(Event.Failed(failure))
            }
        }
        if (resultDocsCount is Either.Right) {
            sendEvent(Event.TotalCountForStatuses.Count(resultDocsCount.b))
        }
    }

    override fun refresh() {
        launchOnMain {
            // The local list is shown first, then the loader starts in the background.
            loadItems()
            docsLoader.startLoad(DocsLoader.Params(false))
        }
    }

    override fun setStatus(
        completionStatus: DocState.DocCompletionStatus,
        additionalStatus: DocState.DocStatus?
    ) {
        // Additional status only refines documents in work; every other completion status clears
        // it, so a stale sub-status never filters finished or completed lists.
        val actualAdditionalStatus =
            if (completionStatus == DocState.DocCompletionStatus.IN_WORK) additionalStatus else null
        this.completionStatus = completionStatus
        this.additionalStatus = actualAdditionalStatus

        // Requires templateFilterItem to be set beforehand, because the non-null assertion throws
        // otherwise. The menu is rebuilt before loading because the item set depends on the
        // selected status.
        launchOnMain {
            sendEvent(
                Event.Filter.Loaded(
                    templateFilterItem!!,
                    completionStatus,
                    actualAdditionalStatus
                )
            )
            initMenuItems()
            loadItems()
        }
    }

    override fun checkCreateNewDoc() {
        // The job is kept in createNewDocJob so later code can find the running creation.
        createNewDocJob = launchOnMain {
            val isAllowCreateDocs = userRightsProvider.isAllowCreateDocs()
            if (isAllowCreateDocs) {
                // A missing template entity falls back to creating the document directly instead
                // of opening the form.
                templateEntity?.let { templateEntity ->
                    if (templateEntity.docCreateMode == DocCreateMode.SHOW_FORM)
                        sendEvent(Event.OpenNewDocForm(templateId))
                    else
                        createNewDoc()
                } ?: createNewDoc()
            } else {
                sendEvent(Event.Failed(Failure.UserRightMissing.CreateDocs))
            }
        }
    }

}

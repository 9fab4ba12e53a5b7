/*
 * Backs the header screen of one document. It loads totals and header attribute values, makes a
 * barcode image and checks print and delete rights. It also changes the client, warehouse, comment
 * and pinned flag, and clears or deletes the document. Most operations start a coroutine on the
 * main thread, run a use case inside withIo, and report the result to the UI as Loading,
 * Failed/Success and Finished events through sendEvent. Shared state lives in commonData,
 * docHeaderAttributes and docWasCleared, and some calls also change fields of the Doc objects they
 * work on, such as headerAttributes and isPinned.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.domain.interactors.barcode.GetBarcodeImageUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetHeaderAttributesByDocIdUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docheads.GetCommonDataDocHeadsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateClientDocHeadsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateCommentDocHeadsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateWarehouseDocHeadsUseCase
import com.galnodex.datamobilex.domain.interactors.settings.docview.GetDocViewUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.ClearDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.DeleteDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocPinnedUseCase
import com.galnodex.datamobilex.ui.presentation.doc.head.model.DocHeadCommonData
import com.galnodex.datamobilex.ui.presentation.doc.head.model.DocHeaderAttribute

/**
 * Dependencies are constructor-injected, and most are internal so that code in the same module can
 * reach them; updateWarehouse hands this instance to UpdateWarehouseAction.
 */
class DocHeadViewModelImpl(
    internal val docInfo: DocInfo,
    internal val doc: Doc,
    internal val updateClientDocHeadsUseCase: UpdateClientDocHeadsUseCase,
    internal val updateCommentDocHeadsUseCase: UpdateCommentDocHeadsUseCase,
    internal val updateWarehouseDocHeadsUseCase: UpdateWarehouseDocHeadsUseCase,
    internal val getCommonDataDocHeadsUseCase: GetCommonDataDocHeadsUseCase,
    internal val getDocViewUseCase: GetDocViewUseCase,
    internal val getBarcodeImageUseCase: GetBarcodeImageUseCase,
    override val scanManager: ScanManager,
    private val settingsManager: SettingsManager,
    internal val setDocPinnedUseCase: SetDocPinnedUseCase,
    private val getHeaderAttributesByDocIdUseCase: GetHeaderAttributesByDocIdUseCase,
    internal val clearDocUseCase: ClearDocUseCase,
    internal val deleteDocUseCase: DeleteDocUseCase,
    private val userRightsProvider: UserRightsProvider,
    private val licenseProvider: LicenseProvider
) : DocHeadViewModel() {

    /**
     * Stays null until loadCommonData gets a Right result, and it can still be null afterwards if
     * the use case returns a null result.
     */
    internal var commonData: DocHeadCommonData? = null
    /**
     * Stays null until updateDocHeaderAttributes finds stored values or header forms; otherwise it
     * keeps its previous value.
     */
    internal var docHeaderAttributes: Map<DocFormAttributeNumber, DocHeaderAttribute>? = null
    /**
     * Set to true only by a successful clearDoc and never reset here, so it reports whether any
     * clear succeeded during this view model's life.
     */
    internal var docWasCleared: Boolean = false

    override fun isDocWasCleared(): Boolean = docWasCleared

    /**
     * The rights check runs asynchronously after the base init, so the UI gets UserRightsUpdated
     * some time after init returns.
     */
    override fun init() {
        super.init()
        launchOnMain {
            checkUserRights()
        }
    }

    private suspend fun checkUserRights() {
        // Printing needs both the license and the user's right
        val isAllowPrint = licenseProvider.isAllowPrinting() && userRightsProvider.isAllowPrint()
        val isAllowDeleteDocs = userRightsProvider.isAllowDeleteDocs()
        sendEvent(Event.UserRightsUpdated(isAllowPrint, isAllowDeleteDocs))
    }

    /**
     * Sends Loading, then either Failed or Success, and always Finished last. commonData is
     * assigned inside withIo before the result reaches the main thread, so the Success event
     * already carries the converted value.
     */
    override fun loadCommonData() {
        launchOnMain {
            sendEvent(Event.UpdateCommonData.Loading)
            val result = withIo {
                getCommonDataDocHeadsUseCase.run(GetCommonDataDocHeadsUseCase.Params(doc, docInfo.operationType)).also { either ->
                    either.onRight {
                        commonData = convertToCommonData(it)
                    }
                }
            }
            result.onLeft {
                sendEvent(Event.UpdateCommonData.Failed(it))
            }
            result.onRight {
                sendEvent(Event.UpdateCommonData.Success(commonData))
            }
            sendEvent(Event.UpdateCommonData.Finished)
        }
    }

    /**
     * A null result gives null; otherwise the three sums are copied as they are.
     */
    internal fun convertToCommonData(result: GetCommonDataDocHeadsUseCase.Result?): DocHeadCommonData? {
        return result?.let {
            DocHeadCommonData(it.sumOfDoc, it.sumPlaceQty, it.sumQtyLog)
        }
    }

    /**
     * When the template does not use additional forms, the coroutine returns without sending any
     * event, so the UI gets no UpdateAttributes at all. The work runs on IO and switches to main
     * only to send the event.
     */
    override fun loadDocHeadAttributesIfNeed() {
        launchOnIo {
            if (!doc.template.additionalFormsSettings.isUseAdditionalForms) {
                return@launchOnIo
            }
            updateDocHeaderAttributes()
            withMain { sendEvent(Event.UpdateAttributes(docHeaderAttributes)) }
        }
    }

    /**
     * Refreshes doc.headerAttributes from storage first, then builds the map. With stored values,
     * only their keys appear, so two stored values give a two-entry map even if more forms exist.
     * With no stored values but with forms, every DocFormAttributeNumber gets an entry with an
     * empty value.
     */
    private suspend fun updateDocHeaderAttributes() {
        updateAttributeValues()
        val headerAttributes = doc.headerAttributes
        if (headerAttributes.isNullOrEmpty()) {
            // No stored values yet: build empty attributes from the header forms
            if (!docInfo.docHeaderFormsMap.isNullOrEmpty()) {
                // An enum value with no matching form still gets an entry, with a null title and
                // isEditable false.
                docHeaderAttributes = DocFormAttributeNumber.values().associate { formAttributeNumber ->
                    val docFormEntity = docInfo.docHeaderFormsMap?.get(formAttributeNumber)
                    // A missing form makes enterMode null, which is not MANUALLY, so the attribute
                    // is read-only.
                    val manualMode = docFormEntity?.enterMode == DocFormEnterMode.MANUALLY
                    formAttributeNumber to DocHeaderAttribute(
                        title = docFormEntity?.title,
                        valueName = null,
                        isEditable = manualMode
                    )
                }
            }
        } else {
            docHeaderAttributes = doc.headerAttributes?.entries?.associate {
                val docFormEntity = docInfo.docHeaderFormsMap?.get(it.key)
                val manualMode = docFormEntity?.enterMode == DocFormEnterMode.MANUALLY
                it.key to DocHeaderAttribute(
                    title = docFormEntity?.title,
                    valueName = it.value.valueName,
                    isEditable = manualMode
                )
            }
        }
    }

    /**
     * A Left result is ignored: doc.headerAttributes keeps whatever it held, and no failure event
     * is sent.
     */
    private suspend fun updateAttributeValues() {
        val result = getHeaderAttributesByDocIdUseCase.run(
            GetHeaderAttributesByDocIdUseCase.Params(docOutId = doc.outID)
        )
        result.onRight {
            doc.headerAttributes = it
        }
    }


    /**
     * Unlike the update operations, this sends no Finished event; the UI sees only Loading, then
     * Completed or Failed.
     */
    override fun createBarcodeImage(barcode: String) {
        launchOnMain {
            sendEvent(Event.CreateDocBarcodeImage.Loading)
            val result = withIo {
                getBarcodeImageUseCase.run(GetBarcodeImageUseCase.Params(barcode))
            }
            result.onLeft {
                sendEvent(Event.CreateDocBarcodeImage.Failed(it))
            }
            result.onRight {
                sendEvent(Event.CreateDocBarcodeImage.Completed(it))
            }
        }
    }

    /**
     * Works on the doc passed in, not the doc field. Success carries the name taken from the use
     * case result, which may be null.
     */
    override fun updateClient(client: ClientEntity?, warehouse: WarehouseEntity?, doc: Doc) {
        launchOnMain {
            sendEvent(Event.UpdateClient.Loading)
            val result = withIo {
                updateClientDocHeadsUseCase.run(UpdateClientDocHeadsUseCase.Params(client!!, doc))
            }
            result.onLeft {
                sendEvent(Event.UpdateClient.Failed(it))
            }
            result.onRight {
                sendEvent(Event.UpdateClient.Success(it.client?.name))
            }
            sendEvent(Event.UpdateClient.Finished)
        }
    }

    override fun updateWarehouse(warehouse: WarehouseEntity?, doc: Doc, warehouseType: WarehouseType?) {
        // The result of the warehouse choice may carry no type; UpdateWarehouseAction reports that
        // as Failed and otherwise updates the warehouse the type names.
        launchOnMain {
            UpdateWarehouseAction(this@DocHeadViewModelImpl, doc, warehouse, warehouseType).invoke()
        }
    }

    /**
     * Success carries the comment returned by the use case, not the argument, so the UI shows what
     * was stored.
     */
    override fun updateComment(comment: String, doc: Doc) {
        launchOnMain {
            sendEvent(Event.UpdateComment.Loading)
            withIo {
                updateCommentDocHeadsUseCase.run(UpdateCommentDocHeadsUseCase.Params(comment, doc))
            }.let { either ->
                either.onLeft {
                    sendEvent(Event.UpdateComment.Failed(it))
                }
                either.onRight {
                    sendEvent(Event.UpdateComment.Success(it.comment))
                }
            }
            sendEvent(Event.UpdateComment.Finished)
        }
    }

    /**
     * Reads the setting on every call, so a changed setting takes effect without recreating the
     * view model.
     */
    override fun isUseSequenceScan(): Boolean {
        return settingsManager.docs().useSequenceScan
    }

    /**
     * Works in two steps: a call with false sends Loading and then ConfirmRequired and stops, and
     * the UI must call again with true. docWasCleared is set before Cleared is sent, so a handler
     * of that event already sees isDocWasCleared return true.
     */
    override fun clearDoc(isConfirmed: Boolean) {
        launchOnMain {
            sendEvent(DocHeadViewModel.Event.ClearDoc.Loading)
            if (!isConfirmed) {
                sendEvent(DocHeadViewModel.Event.ClearDoc.ConfirmRequired)
                return@launchOnMain
            }
            val result = withIo {
                clearDocUseCase.run(ClearDocUseCase.Params(doc))
            }
            result.onLeft {
                sendEvent(DocHeadViewModel.Event.ClearDoc.Failed(it))
            }
            result.onRight {
                docWasCleared = true
                sendEvent(DocHeadViewModel.Event.ClearDoc.Cleared)
            }
        }
    }

    /**
     * Uses the same two-step confirmation as clearDoc. Deleted carries the use case result and the
     * number of the doc field, which is read after the deletion.
     */
    override fun deleteDoc(isConfirmed: Boolean) {
        launchOnMain {
            sendEvent(DocHeadViewModel.Event.DeleteDoc.Loading)
            if (!isConfirmed) {
                sendEvent(DocHeadViewModel.Event.DeleteDoc.ConfirmRequired)
                return@launchOnMain
            }
            val result = withIo {
                deleteDocUseCase.run(DeleteDocUseCase.Params(doc))
            }
            result.onLeft {
                sendEvent(DocHeadViewModel.Event.DeleteDoc.Failed(it))
            }
            result.onRight {
                sendEvent(DocHeadViewModel.Event.DeleteDoc.Deleted(it, doc.number))
            }
        }
    }

    /**
     * Sends no Loading event. isPinned on the passed doc changes only on success, and only after
     * the success event has been sent.
     */
    override fun setDocPinned(isPin: Boolean, doc: Doc) {
        launchOnMain {
            val result = withIo {
                setDocPinnedUseCase.run(SetDocPinnedUseCase.Params(doc.outID, isPin))
            }
            result.onLeft {
                sendEvent(Event.SetDocPinned.Failed(it))
            }
            result.onRight {
                if (isPin) {
                    sendEvent(Event.SetDocPinned.SuccessPinned)
                } else {
                    sendEvent(Event.SetDocPinned.SuccessUnPinned)
                }
                doc.isPinned = isPin
            }
        }
    }

    /**
     * When the map is null or has no form for that number, nothing is sent.
     */
    override fun navigateToAdditionalHeaderForm(docFormAttributeNumber: DocFormAttributeNumber) {
        launchOnMain {
            docInfo.docHeaderFormsMap?.get(docFormAttributeNumber)?.let {
                sendEvent(DocHeadViewModel.Event.ShowAdditionalHeaderForm(it))
            }
        }
    }

}

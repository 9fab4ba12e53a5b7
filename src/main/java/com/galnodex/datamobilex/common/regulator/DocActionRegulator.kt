/*
 * Decides which document actions the document screen may offer, based on a snapshot of document,
 * settings and licence state. `setup` stores a `Params` snapshot and computes the allowed-action
 * list once. `getMenuItems` and `getFavoriteActions` then only filter fixed catalogues against
 * that cached list. Before the first `setup` call there is no snapshot, so both return empty
 * lists. Call `setup` again whenever any input changes, or the results go stale.
 */
package com.galnodex.datamobilex.common.regulator

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DocFavoriteActionType
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem
import com.galnodex.datamobilex.ui.presentation.doc.DocMenuItem

/**
 * Holds mutable state (`params` and `allowedActions`) that is replaced as a whole on each `setup`,
 * so results always reflect the most recent snapshot.
 */
class DocActionRegulator {
    /**
     * Caps how many favourite buttons `getFavoriteActions` returns; candidates past the fifth
     * allowed one are dropped.
     */
    private val favoriteActionLimit = 5

    /**
     * Immutable input snapshot for one `setup` call; every visibility rule below reads only these
     * values, the document and its template settings.
     */
    data class Params(
        val stepState: DocStepState,
        val doc: Doc,
        val docOutIdListIfParent: List<String>,
        val docHeaderFormsMap: Map<DocFormAttributeNumber, DocFormEntity>?,
        val operationType: OperationType,
        val cell: String?,
        val tare: String?,
        val pack: String?,
        val packByTask: String,
        val isDemoMode: Boolean,
        val kitInfo: DocInfo.KitInfo?,
        val accountingExchangeType: AccountingExchangeType,
        val isAllowWorkWithForms: Boolean,
        val isAllowWorkWithPrintTickets: Boolean,
        val isAllowWorkWithFrontol: Boolean,
        val isAllowWorkWithMarking: Boolean,
        val isAllowWorkWithRfid: Boolean,
        val isAllowWorkWithFastAccess: Boolean,
        val isEnableFrontol: Boolean,
        val isReadOnly: Boolean,
        val isCheckPackByTask: Boolean,
        val isCurrentPackInTask: Boolean,
        val isManualEnterQty: Boolean,
    )

    /**
     * Menu catalogue with display priorities. `getMenuItems` filters it and sorts stably by
     * priority, so entries sharing a priority keep this listed order. For example, if both
     * priority-14 entries are allowed, `EnterKit` appears before `TakeDocToWork`.
     */
    private val allAvailableMenuItems = listOf(
        DocMenuItem(0, DocAction.UnloadDoc),
        DocMenuItem(0, DocAction.ManualEnterArt.Disable),
        DocMenuItem(0, DocAction.ManualEnterArt.Enable),
        DocMenuItem(1, DocAction.SetupFields),
        DocMenuItem(2, DocAction.PrintDoc),
        DocMenuItem(3, DocAction.Sync),
        DocMenuItem(5, DocAction.UnloadToFrontol),
        DocMenuItem(6, DocAction.OpenFastAccess),
        DocMenuItem(7, DocAction.TakeDocPhoto),
        DocMenuItem(8, DocAction.CancelLastRow),
        DocMenuItem(9, DocAction.AdditionalForms),
        DocMenuItem(10, DocAction.SelectDocument),
        DocMenuItem(11, DocAction.FinishCell),
        DocMenuItem(12, DocAction.ChangePack),
        DocMenuItem(13, DocAction.CommitFullPack),
        DocMenuItem(14, DocAction.EnterKit),
        DocMenuItem(14, DocAction.TakeDocToWork),
        DocMenuItem(15, DocAction.CancelRows),
    )

    /**
     * Whitelist of actions that may appear as favourites. An action missing here, such as
     * `SetupFields`, never becomes a favourite even when it is allowed.
     */
    private val allAvailableFavoriteActions = listOf(
        DocAction.AddAction,
        DocAction.ChangeOperationType.ToSelect,
        DocAction.ChangeOperationType.ToInsert,
        DocAction.ChangePack,
        DocAction.CancelLastRow,
        DocAction.ChangeFilter,
        DocAction.ManualEnterArt.Enable,
        DocAction.ManualEnterArt.Disable,
        DocAction.PrintDoc,
        DocAction.PinDoc.Pin,
        DocAction.PinDoc.Unpin,
        DocAction.UnloadDoc,
        DocAction.TakeDocPhoto,
        DocAction.OpenFastAccess,
        DocAction.OpenPrintTicket,
        DocAction.OpenCheckKi,
        DocAction.OpenFindRfid,
        DocAction.TakeDocToWork,
        DocAction.CancelRows,
    )

    /**
     * Cache filled by `setup`; it stays empty until then, so no menu item or favourite passes the
     * filters before the first setup.
     */
    private var allowedActions = emptyList<DocAction>()

    /**
     * Turns the user's saved favourite types into concrete actions for the current state and keeps
     * only allowed ones. Input order is preserved and duplicates are not merged, so a repeated
     * type can yield the same item twice.
     */
    fun getFavoriteActions(favoriteActionTypes: List<DocFavoriteActionType>): List<DocFavoriteActionItem> {
        val favoriteActionItemList = mutableListOf<DocFavoriteActionItem>()
        // Returns an empty list if `setup` has not run; the local non-null copy avoids re-reading
        // the nullable field in the loop.
        val params = params ?: return favoriteActionItemList
        for (value in favoriteActionTypes) {
            // A toggle-style type resolves to the variant matching current state. For example,
            // `PIN_DOC` on a pinned document becomes `Unpin`.
            val action = value.toAction(
                doc = params.doc,
                operationType = params.operationType,
                isManualEnterQty = params.isManualEnterQty,
            )
            if (isFavoriteActionAllowed(action)) {
                favoriteActionItemList.add(DocFavoriteActionItem(action))
            }
            // The limit counts only added items; disallowed candidates do not use up a slot.
            if (favoriteActionItemList.size >= favoriteActionLimit) break
        }
        return favoriteActionItemList
    }

    /**
     * Result depends entirely on the last `setup`; no visibility rule is re-evaluated here.
     */
    fun getMenuItems(): List<DocMenuItem> {
        return allAvailableMenuItems
            .filter { isDocActionAllowed(it.action) }
            .sortedBy { it.priority }
    }

    /**
     * Requires both whitelist membership and presence in the cached allowed list.
     */
    private fun isFavoriteActionAllowed(action: DocAction): Boolean {
        return allAvailableFavoriteActions.contains(action) && allowedActions.contains(action)
    }

    private fun isDocActionAllowed(action: DocAction): Boolean {
        return allowedActions.contains(action)
    }

    /**
     * Null until `setup`; every rule reads it through the current snapshot.
     */
    private var params: Params? = null

    /**
     * Stores the snapshot first, because `buildList` and every rule it calls read `params`.
     */
    fun setup(params: Params) {
        this.params = params
        // This no-argument call resolves to the private member below, not the standard-library
        // builder; that builder is the one used inside it with a lambda.
        allowedActions = buildList()
    }

    /**
     * Builds the allowed list in the order of `DocAction.all()`. Each action must be permitted in
     * the current step state, and most also need a specific condition. Menu order does not depend
     * on this order, because `getMenuItems` re-sorts by priority.
     */
    private fun buildList(): List<DocAction> {
        return buildList {
            params?.let { params ->
                DocAction.all().forEach { action ->
                    val isVisible = when (action) {
                        // Needs only the step-state gate, so it remains available in read-only
                        // mode.
                        DocAction.SetupFields -> isActionInState(action)

                        // Checks the print-ticket licence flag directly, without the read-only
                        // wrapper, so read-only documents can still be printed.
                        DocAction.PrintDoc -> isActionInState(action) &&
                                params.isAllowWorkWithPrintTickets

                        DocAction.Sync -> isActionInState(action) &&
                                isSyncVisible(
                                    doc = params.doc,
                                    accountingExchangeType = params.accountingExchangeType,
                                )

                        DocAction.OpenFastAccess -> isActionInState(action) &&
                                isFastAccessVisible(
                                    isAllowWorkWithFastAccess = params.isAllowWorkWithFastAccess,
                                    accountingExchangeType = params.accountingExchangeType,
                                    isDemoMode = params.isDemoMode,
                                )

                        DocAction.TakeDocPhoto -> isActionInState(action) &&
                                isTakePhotoVisible(
                                    doc = params.doc,
                                    accountingExchangeType = params.accountingExchangeType,
                                )

                        DocAction.CancelLastRow -> isActionInState(action) &&
                                isCancelLastRowVisible(
                                    isDocFinished = params.doc.isFinished,
                                )

                        DocAction.UnloadToFrontol -> isActionInState(action) &&
                                isUnloadDocInFrontolVisible(
                                    isAllowFrontolByLicense = params.isAllowWorkWithFrontol,
                                    isEnableFrontol = params.isEnableFrontol,
                                )

                        DocAction.CommitFullPack -> isActionInState(action) &&
                                isCommitFullPackVisible(
                                    isCheckPackByTask = params.isCheckPackByTask,
                                    isCurrentPackInTask = params.isCurrentPackInTask,
                                )

                        DocAction.SelectDocument -> isActionInState(action) &&
                                isSelectDocumentVisible(
                                    doc = params.doc,
                                )

                        // Offered only when the template uses cells entered before the article and
                        // a cell is already set.
                        DocAction.FinishCell -> isActionInState(action) &&
                                isFinishCellVisible(
                                    doc = params.doc,
                                    operationType = params.operationType,
                                    cell = params.cell,
                                )

                        DocAction.ChangePack -> isActionInState(action) &&
                                isChangePackVisible(
                                    doc = params.doc,
                                    operationType = params.operationType,
                                    pack = params.pack,
                                )

                        DocAction.AdditionalForms -> isActionInState(action) &&
                                isHeaderAdditionalFormVisible(
                                    doc = params.doc,
                                    docHeaderFormsMap = params.docHeaderFormsMap,
                                    isAllowWorkWithForms = params.isAllowWorkWithForms,
                                )

                        DocAction.AddAction -> isActionInState(action) &&
                                isAddActionVisible(
                                    doc = params.doc,
                                    operationType = params.operationType,
                                )

                        DocAction.ChangeFilter -> isActionInState(action)

                        // The operation-type toggle only shows the opposite direction: `ToSelect`
                        // needs the current operation to be `INSERT`. This matches how `toAction`
                        // maps `CHANGE_OPERATION_TYPE`.
                        DocAction.ChangeOperationType.ToSelect -> isActionInState(action) &&
                                params.operationType == OperationType.INSERT &&
                                isChangeOperationTypeVisible(
                                    doc = params.doc,
                                )

                        DocAction.ChangeOperationType.ToInsert -> isActionInState(action) &&
                                params.operationType == OperationType.SELECT &&
                                isChangeOperationTypeVisible(
                                    doc = params.doc,
                                )

                        // `Enable` and `Disable` exclude each other through `isManualEnterQty`, so
                        // at most one of them is allowed at a time.
                        DocAction.ManualEnterArt.Enable -> isActionInState(action) &&
                                !params.isManualEnterQty &&
                                isManualEnterArtVisible(
                                    doc = params.doc,
                                    operationType = params.operationType,
                                )

                        DocAction.ManualEnterArt.Disable -> isActionInState(action) &&
                                params.isManualEnterQty &&
                                isManualEnterArtVisible(
                                    doc = params.doc,
                                    operationType = params.operationType,
                                )

                        DocAction.OpenCheckKi -> isActionInState(action) &&
                                isOpenCheckKiVisible(
                                    doc = params.doc,
                                    isAllowMarking = params.isAllowWorkWithMarking,
                                )

                        DocAction.OpenFindRfid -> isActionInState(action) &&
                                params.isAllowWorkWithRfid

                        DocAction.OpenPrintTicket -> isActionInState(action) &&
                                params.isAllowWorkWithPrintTickets

                        DocAction.EnterKit -> isActionInState(action) && isEnterKitVisible(
                            doc = params.doc,
                            operationType = params.operationType,
                            kitInfo = params.kitInfo,
                        )

                        // `Pin` and `Unpin` exclude each other through `isPinned`, and neither
                        // checks read-only.
                        DocAction.PinDoc.Pin -> isActionInState(action) && !params.doc.isPinned

                        DocAction.PinDoc.Unpin -> isActionInState(action) && params.doc.isPinned

                        // `Postpone` can be allowed, yet it appears in neither catalogue, so
                        // neither public method returns it.
                        DocAction.Postpone -> isActionInState(action)

                        DocAction.UnloadDoc -> isActionInState(action) && isUnloadDocVisible(
                            doc = params.doc
                        )

                        DocAction.TakeDocToWork -> isActionInState(action) && isTakeDocToWorkVisible(
                            doc = params.doc,
                            operationType = params.operationType,
                            accountingExchangeType = params.accountingExchangeType,
                        )

                        DocAction.CancelRows -> isActionInState(action)
                    }

                    if (isVisible) {
                        add(action)
                    }
                }
            }
        }
    }

    /**
     * Gate shared by every branch: an action is allowed only in the step states its definition
     * lists.
     */
    private fun isActionInState(action: DocAction): Boolean {
        return action.allowedStepStates.contains(params?.stepState)
    }

    private inline fun ifActionInState(action: DocAction, block: (DocAction) -> Boolean): Boolean {
        return if (isActionInState(action)) block(action) else false
    }

    /**
     * Read-only mode forces `false` without running the block. Rules not wrapped in this helper
     * (pin, print, RFID, marking check, operation-type change, filter, cancel rows, setup fields,
     * postpone) ignore read-only.
     */
    private inline fun ifNotReadOnly(block: () -> Boolean): Boolean {
        return if (params?.isReadOnly == true) false else block()
    }

    /**
     * All three conditions must hold: forms are licensed, the template enables additional forms,
     * and at least one header form is entered manually.
     */
    private fun isHeaderAdditionalFormVisible(
        doc: Doc,
        docHeaderFormsMap: Map<DocFormAttributeNumber, DocFormEntity>?,
        isAllowWorkWithForms: Boolean,
    ) = ifNotReadOnly {
        // A null forms map gives null here, and the `?: false` below turns that into hidden.
        docHeaderFormsMap?.values.let {
            isAllowWorkWithForms && doc.template.additionalFormsSettings.isUseAdditionalForms &&
                    (it?.any { docFormEntity -> docFormEntity.enterMode == DocFormEnterMode.MANUALLY }
                        ?: false)
        }
    }

    /**
     * Online exchange is required; photo fixation may be enabled for either the select or the
     * insert operation.
     */
    private fun isTakePhotoVisible(
        doc: Doc,
        accountingExchangeType: AccountingExchangeType,
    ) = ifNotReadOnly {
        accountingExchangeType == AccountingExchangeType.ONLINE &&
                (doc.template.selectSettings.isUsePhotofixation || doc.template.insertSettings.isUsePhotofixation)
    }

    /**
     * Demo mode stands in for online exchange, but the fast-access licence is always required.
     */
    private fun isFastAccessVisible(
        isAllowWorkWithFastAccess: Boolean,
        accountingExchangeType: AccountingExchangeType,
        isDemoMode: Boolean,
    ) = ifNotReadOnly {
        isAllowWorkWithFastAccess && (accountingExchangeType == AccountingExchangeType.ONLINE || isDemoMode)
    }

    /**
     * Needs online exchange, row sending enabled for either operation, and a document not in
     * offline mode.
     */
    private fun isSyncVisible(
        doc: Doc,
        accountingExchangeType: AccountingExchangeType,
    ) = ifNotReadOnly {
        accountingExchangeType == AccountingExchangeType.ONLINE &&
                (doc.template.selectSettings.isSendRowToServer || doc.template.insertSettings.isSendRowToServer) &&
                !doc.isOfflineMode
    }

    /**
     * Only parent documents offer choosing a child document.
     */
    private fun isSelectDocumentVisible(doc: Doc) = ifNotReadOnly {
        doc.isParent
    }

    /**
     * Both operations must use operations; if either side disables them, neither toggle direction
     * is shown.
     */
    private fun isChangeOperationTypeVisible(doc: Doc): Boolean {
        return doc.template.selectSettings.isUseOperation && doc.template.insertSettings.isUseOperation
    }

    /**
     * Requires the marking licence and a template that marks the document as a marking document.
     */
    private fun isOpenCheckKiVisible(doc: Doc, isAllowMarking: Boolean): Boolean {
        return isAllowMarking && doc.template.markingSettings.isMarkingsDoc
    }

    /**
     * Reads the settings of the current operation only, so switching operation type can change the
     * result. `isManualEnterArtVisible` applies the same rule.
     */
    private fun isAddActionVisible(doc: Doc, operationType: OperationType) = ifNotReadOnly {
        doc.getSettingsByType(operationType).isManualQuantity
    }

    private fun isManualEnterArtVisible(doc: Doc, operationType: OperationType) = ifNotReadOnly {
        doc.getSettingsByType(operationType).isManualQuantity
    }

    private fun isFinishCellVisible(doc: Doc, operationType: OperationType, cell: String?) =
        ifNotReadOnly {
            val settings = doc.getSettingsByType(operationType)
            // `NOT_FIND` is the only cell mode that disables the check.
            val useCell = settings.useCellMode != UseCell.NOT_FIND
            // Example: mode `BEFORE_ART` with cell "A1" gives true. The same mode with a null or
            // empty cell gives false, as does any `AFTER`-style entry type whatever the cell.
            val enterCell = listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                .contains(settings.enterCellType)

            if (useCell && enterCell) {
                cell.isNullOrEmpty().not()
            } else {
                false
            }
        }

    /**
     * Example: `BEFORE_ART` with pack "P1" gives true. `BEFORE_ART` with an empty pack falls
     * through to the list and gives false. `BOX` gives true even with no pack.
     */
    private fun isChangePackVisible(doc: Doc, operationType: OperationType, pack: String?): Boolean =
        ifNotReadOnly {
            val settings = doc.getSettingsByType(operationType)

            // Because `ifNotReadOnly` is inline, this `return` exits `isChangePackVisible` itself,
            // after the read-only check has already passed.
            if (settings.usePackMode == UsePack.BEFORE_ART && !pack.isNullOrEmpty()) return true
            listOf(
                UsePack.AFTER_ART,
                UsePack.PALLET,
                UsePack.BOX,
                UsePack.SET,
            ).contains(settings.usePackMode)
        }

    /**
     * Taking a document into work is online-only.
     */
    private fun isTakeDocToWorkVisible(
        doc: Doc,
        operationType: OperationType,
        accountingExchangeType: AccountingExchangeType,
    ) = ifNotReadOnly {
        val settings = doc.getSettingsByType(operationType)

        // The negated OR reads as: exchange is online, the document is not offline and not a
        // multi-document, and its status is `NEW` or `VIEWED`. Any other status, such as a
        // finished one, hides the action.
        return@ifNotReadOnly !(accountingExchangeType != AccountingExchangeType.ONLINE ||
                doc.isOfflineMode ||
                doc.template.isMultiDoc ||
                listOf(
                    DocState.DocStatus.NEW,
                    DocState.DocStatus.VIEWED,
                ).contains(doc.status).not())
    }

    /**
     * Unloading is offered only while the document is unfinished.
     */
    private fun isUnloadDocVisible(doc: Doc) = ifNotReadOnly {
        !doc.isFinished
    }

    /**
     * Kit entry is offered once, while no kit has been entered (`kitInfo` is null), on an
     * unfinished document whose current operation enables kit mode.
     */
    private fun isEnterKitVisible(
        doc: Doc,
        operationType: OperationType,
        kitInfo: DocInfo.KitInfo?,
    ) = ifNotReadOnly {
        (!doc.isFinished && doc.getSettingsByType(operationType).useKitMode == DocUseKitMode.ENABLED && kitInfo == null)
    }

    /**
     * Maps each stored favourite type to one concrete action. Toggles resolve against current
     * state so the button shows the action that would apply now.
     */
    private fun DocFavoriteActionType.toAction(
        doc: Doc,
        operationType: OperationType,
        isManualEnterQty: Boolean,
    ): DocAction {
        return when (this) {
            DocFavoriteActionType.ADD_ACTION -> DocAction.AddAction
            // Always maps to the opposite direction. Any operation other than `SELECT`, not only
            // `INSERT`, maps to `ToSelect`.
            DocFavoriteActionType.CHANGE_OPERATION_TYPE -> {
                if (operationType == OperationType.SELECT) {
                    DocAction.ChangeOperationType.ToInsert
                } else {
                    DocAction.ChangeOperationType.ToSelect
                }
            }

            DocFavoriteActionType.CHANGE_PACK -> DocAction.ChangePack
            DocFavoriteActionType.CANCEL_LAST_ROW -> DocAction.CancelLastRow
            DocFavoriteActionType.CHANGE_FILTER -> DocAction.ChangeFilter
            // With manual quantity entry on, the favourite becomes `Disable`; otherwise it becomes
            // `Enable`.
            DocFavoriteActionType.MANUAL_ENTER_ART -> {
                if (isManualEnterQty) {
                    DocAction.ManualEnterArt.Disable
                } else {
                    DocAction.ManualEnterArt.Enable
                }
            }

            DocFavoriteActionType.PRINT_DOC -> DocAction.PrintDoc
            DocFavoriteActionType.PIN_DOC -> {
                if (doc.isPinned) {
                    DocAction.PinDoc.Unpin
                } else {
                    DocAction.PinDoc.Pin
                }
            }

            DocFavoriteActionType.UNLOAD_DOC -> DocAction.UnloadDoc
            DocFavoriteActionType.TAKE_PHOTO -> DocAction.TakeDocPhoto
            DocFavoriteActionType.FAST_ACCESS -> DocAction.OpenFastAccess
            DocFavoriteActionType.PRINT_TICKETS -> DocAction.OpenPrintTicket
            DocFavoriteActionType.CHECK_KI -> DocAction.OpenCheckKi
            DocFavoriteActionType.FIND_RFID_TICKET -> DocAction.OpenFindRfid
            DocFavoriteActionType.CANCEL_ROWS -> DocAction.CancelRows
        }
    }

    /**
     * Both the licence and the local Frontol setting must be on.
     */
    private fun isUnloadDocInFrontolVisible(
        isAllowFrontolByLicense: Boolean,
        isEnableFrontol: Boolean,
    ): Boolean = ifNotReadOnly {
        isAllowFrontolByLicense && isEnableFrontol
    }

    /**
     * Offered only when packs are checked against the task and the current pack belongs to it.
     */
    private fun isCommitFullPackVisible(
        isCheckPackByTask: Boolean,
        isCurrentPackInTask: Boolean,
    ): Boolean = ifNotReadOnly {
        isCheckPackByTask && isCurrentPackInTask
    }

    /**
     * Cancelling the last row is blocked on finished documents as well as in read-only mode.
     */
    private fun isCancelLastRowVisible(isDocFinished: Boolean): Boolean = ifNotReadOnly {
        !isDocFinished
    }
}

/*
 * Routes the actions for one document detail row to confirmation sheets, input sheets, view-model
 * requests or an error message. The menu sheet is built from the view model's items for that row.
 * Choosing an item hides the sheet and then passes the item on. A quick action either reopens that
 * menu or is converted to a menu item and goes to the same dispatcher as a menu click. The
 * dispatcher picks the reaction per item type, and the delete-article choice also depends on the
 * document's settings for the operation and on the template. Every sheet goes through the one
 * shared AppBottomSheetState, and UI work is launched in the caller's coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DeleteArtFromDocType
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.QuickActionType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.validator.MoreCountDecimalThanNeedFloatValidator
import com.galnodex.datamobilex.data.validator.ValueNotEqualsZeroFloatValidator
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemType
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel
import com.galnodex.datamobilex.ui.presentation.doc.getDocDetailMenuListItemBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showCommitAcceptTaskBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showCommitDeleteArtFromDocByDocOrCellBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showCommitDeleteArtFromDocByPackAfterBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showCommitDeleteArtFromDocByPackBeforeBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showCommitDeleteTaskBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showCommitReplaceTaskBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocDeletePositionFromDocBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocDetailChangePriceBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows the action menu for one row, listing the items the view model returns for that specific
 * detail.
 */
suspend fun showDocDetailFilterMenuBottomSheet(
    viewModel: DocDetailListViewModel,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    docDetail: DocDetails,
    bottomSheetState: AppBottomSheetState,
    onDocDetailMenuItemClicked: (type: DocDetailMenuListItemType, docDetail: DocDetails) -> Unit
) {
    val data = viewModel.getMenuItems(docDetail)
    // Hiding comes before the callback in the same launched coroutine, so the menu is dismissed
    // before the chosen action opens its own sheet on the same sheet state. The callback receives
    // the detail captured here, not a value looked up later.
    val onDocDetailsMenuItemListener: (type: DocDetailMenuListItemType) -> Unit = {
        coroutineScope.launch {
            bottomSheetState.hide()
            onDocDetailMenuItemClicked.invoke(
                it, docDetail
            )
        }
    }
    val menuSheetContent = getDocDetailMenuListItemBottomSheet(
        resourcesProvider,
        bottomSheetState,
        coroutineScope,
        data,
        onItemClicked = onDocDetailsMenuItemListener
    )
    // Replaces whatever the shared sheet state is showing with this menu.
    bottomSheetState.show(menuSheetContent)
}

/**
 * Entry point for a row's quick action, which shares the menu's dispatcher so both paths behave
 * the same.
 */
suspend fun handleDocDetailQuickAction(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    quickActionType: QuickActionType,
    viewModel: DocDetailListViewModel,
    coroutineScope: CoroutineScope,
    docDetail: DocDetails,
    deleteByDocButtonStyle: ButtonStyle,
    deleteByCellButtonStyle: ButtonStyle,
    doc: Doc,
    docInfo: DocInfo,
    openDocDetailMenu: (docDetail: DocDetails) -> Unit,
    settingsManager: SettingsManager,
    notificationBus: NotificationBus
) {
    // OPEN_MENU does not act by itself. It hands the row back to the caller, which decides how to
    // open the menu.
    if (quickActionType == QuickActionType.OPEN_MENU) {
        openDocDetailMenu.invoke(docDetail)
    } else {
        // If a quick action has no matching menu item, the mapping gives null and nothing happens:
        // no sheet and no message.
        quickActionType.toDocDetailsMenuItem()?.let {
            handleDocDetailsMenuItemClicked(
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                type = it,
                viewModel = viewModel,
                coroutineScope = coroutineScope,
                deleteByDocButtonStyle = deleteByDocButtonStyle,
                deleteByCellButtonStyle = deleteByCellButtonStyle,
                docDetails = docDetail,
                doc = doc,
                docInfo = docInfo,
                settingsManager = settingsManager,
                notificationBus = notificationBus
            )
        }
    }
}

/**
 * Dispatches one menu item for one row. Destructive items first show a confirmation sheet, and
 * their lambda, which calls the view model, runs only when the user confirms. Navigation-style
 * items call the view model at once.
 */
suspend fun handleDocDetailsMenuItemClicked(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    type: DocDetailMenuListItemType,
    viewModel: DocDetailListViewModel,
    coroutineScope: CoroutineScope,
    deleteByDocButtonStyle: ButtonStyle,
    deleteByCellButtonStyle: ButtonStyle,
    docDetails: DocDetails,
    doc: Doc,
    docInfo: DocInfo,
    settingsManager: SettingsManager,
    notificationBus: NotificationBus
) {
    // Item types not listed here fall into the empty else branch and are ignored.
    when (type) {
        DocDetailMenuListItemType.OPEN_CARD -> {
            viewModel.onRequestOpenCard(docDetails)
        }

        // Accepting a task needs confirmation. The view model is called only from the commit
        // lambda, with the same detail.
        DocDetailMenuListItemType.ACCEPT_TASK -> {
            showCommitAcceptTaskBottomSheet(
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                docDetail = docDetails
            ) {
                viewModel.acceptTask(docDetails)
            }
        }

        // Deleting a task needs confirmation in the same way before the view model is called.
        DocDetailMenuListItemType.DELETE_TASK -> {
            showCommitDeleteTaskBottomSheet(
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                docDetail = docDetails
            ) {
                viewModel.deleteTask(docDetails)
            }
        }

        DocDetailMenuListItemType.DELETE_ART_FROM_DOC -> {
            // The delete mode depends on the document's settings for the operation type of the
            // current document info, not on the row.
            val docSettings =
                doc.getSettingsByType(operationType = docInfo.operationType)
            // Pack mode applies only when the document uses packs, the template enables the pack
            // condition and cells are in use. With the pack entered before the article, the
            // confirmed delete goes by pack.
            if (docSettings.usePackMode != UsePack.NOT_USE && settingsManager.template().usePackConditionInDoc && docSettings.useCellMode != UseCell.NONE && docSettings.usePackMode == UsePack.BEFORE_ART) {
                showCommitDeleteArtFromDocByPackBeforeBottomSheet(
                    resourcesProvider = resourcesProvider,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope
                ) {
                    viewModel.clearArtDetailsLogs(
                        docDetail = docDetails,
                        deleteArtFromDocType = DeleteArtFromDocType.BY_PACK
                    )
                }
            } else if (docSettings.usePackMode != UsePack.NOT_USE && settingsManager.template().usePackConditionInDoc && docSettings.useCellMode != UseCell.NONE && docSettings.usePackMode == UsePack.AFTER_ART) {
                // Same preconditions as above, but with the pack entered after the article. The
                // confirmed delete uses the EMPTY_PACK type instead of BY_PACK.
                showCommitDeleteArtFromDocByPackAfterBottomSheet(
                    resourcesProvider = resourcesProvider,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope
                ) {
                    viewModel.clearArtDetailsLogs(
                        docDetail = docDetails,
                        deleteArtFromDocType = DeleteArtFromDocType.EMPTY_PACK
                    )
                }
            } else if ((docSettings.usePackMode == UsePack.NOT_USE || !settingsManager.template().usePackConditionInDoc) && docSettings.useCellMode != UseCell.NONE && docSettings.enterCellType in listOf(
                    EnterCellType.BEFORE_ART,
                    EnterCellType.BEFORE_ART_ALWAYS
                )
            ) {
                // Packs do not apply here, because pack mode is NOT_USE or the template flag is
                // off. Cells are used, and the cell is entered before the article (always or not).
                // The sheet offers two commits, by cell or by the whole document, each with its
                // own button style.
                showCommitDeleteArtFromDocByDocOrCellBottomSheet(
                    resourcesProvider = resourcesProvider,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    deleteByDocButtonStyle = deleteByDocButtonStyle,
                    deleteByCellButtonStyle = deleteByCellButtonStyle,
                    onCommitByCell = {
                        viewModel.clearArtDetailsLogs(
                            docDetail = docDetails,
                            deleteArtFromDocType = DeleteArtFromDocType.BY_CELL
                        )
                    },
                    onCommitByDoc = {
                        viewModel.clearArtDetailsLogs(
                            docDetail = docDetails,
                            deleteArtFromDocType = DeleteArtFromDocType.BY_DOC
                        )
                    }
                )
            } else {
                // Fallback for every other combination. Example: useCellMode NONE fails the cell
                // check in all three branches above, so any pack setting ends here. The view model
                // is asked directly, with no sheet from this file.
                viewModel.requestClearDetailLogs(docDetails)
            }
        }

        // The price sheet returns the entered value, or null.
        DocDetailMenuListItemType.CHANGE_PRICE -> {
            showDocDetailChangePriceBottomSheet(
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                docDetail = docDetails
            ) {
                // A null result, meaning nothing was entered, leaves the price unchanged and the
                // view model is not called.
                if (it != null) {
                    viewModel.changePriceForDetail(docDetails, it)
                }
            }
        }

        DocDetailMenuListItemType.DELETE_POSITION -> {
            showDocDeletePositionFromDocBottomSheet(
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                docDetail = docDetails
            ) {
                // The position is deleted only after the user confirms in its sheet.
                viewModel.deletePositionFromDoc(docDetails)
            }
        }

        // These items need no sheet here. Each one forwards the row to its own view-model request.
        DocDetailMenuListItemType.FAST_ACCESS -> {
            viewModel.onRequestOpenFastAccess(docDetails)
        }

        DocDetailMenuListItemType.ENTER_ART -> {
            viewModel.onRequestManualEnterArt(docDetails)
        }

        DocDetailMenuListItemType.OPEN_FORM_PRINT_LABEL -> {
            viewModel.onRequestOpenPrintForm(docDetails)
        }

        DocDetailMenuListItemType.DO_PRINT -> {
            viewModel.onRequestDoPrint(docDetails)
        }

        DocDetailMenuListItemType.TAKE_PHOTO -> {
            viewModel.onRequestDocDetailPhoto(docDetails)
        }

        DocDetailMenuListItemType.VIEW_MAIN_IMAGE -> {
            viewModel.onRequestViewMainImage(docDetails)
        }

        DocDetailMenuListItemType.ENTER_ADDITIONAL_FORM -> {
            // The additional-row form also needs the document's outID and template id, which the
            // row alone does not carry.
            viewModel.onRequestAdditionalRowForm(
                docOutId = doc.outID,
                docDetails = docDetails,
                docInfo = docInfo,
                templateId = doc.template.id
            )
        }

        DocDetailMenuListItemType.CHANGE_QTY -> {
            // The filter type for the current operation decides whether the quantity may be
            // edited.
            val settings =
                doc.getFilterTypeByTask(task = docInfo.operationType)
            // Editing is allowed only when the template does not use the select log as an insert
            // task and the filter is SELECTED. Example: filter SELECTED with the flag false opens
            // the editor, but if the flag is true an error is shown whatever the filter is.
            if (doc.template.isUseSelectLogAsInsertTask || settings != DMDocFilters.SELECTED) {
                coroutineScope.launch {
                    val failureResult = FailureResult(
                        title = resourcesProvider.getString(R.string.error_doc_quick_action_change_qty_action_unavailable),
                        displayType = DisplayType.SNACKBAR
                    )
                    // The refusal is shown as a snackbar through the notification bus. No sheet is
                    // opened.
                    notificationBus.showError(failureResult)
                }
            } else {
                // The editor starts from the row's current quantity. A confirmed value is sent to
                // the view model together with the same detail.
                showEditQtyBottomSheet(
                    coroutineScope = coroutineScope,
                    bottomSheetState = bottomSheetState,
                    qty = docDetails.qty,
                    resourcesProvider = resourcesProvider,
                    settingsManager = settingsManager
                ) { newQty ->
                    viewModel.onArtQuantityChanged(
                        qty = newQty,
                        docDetails = docDetails
                    )
                }
            }
        }

        DocDetailMenuListItemType.REPLACE_TASK -> {
            // Replacing a task needs confirmation before the view model is called.
            showCommitReplaceTaskBottomSheet(
                resourcesProvider = resourcesProvider,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope
            ) {
                viewModel.replaceTask(docDetails)
            }
        }

        else -> {}
    }
}

/**
 * Opens a float editor for a quantity and calls onCommit only with a non-null accepted value.
 */
private fun showEditQtyBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    qty: Float,
    resourcesProvider: ResourcesProvider,
    settingsManager: SettingsManager,
    onCommit: (qty: Float) -> Unit
) {

    // The number of allowed decimal places is read from the document settings each time the editor
    // opens.
    val countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty

    // The first validator gets the not-zero message. The second gets the too-many-decimals message
    // and the decimal count read above.
    val qtyValidators = listOf(
        ValueNotEqualsZeroFloatValidator(resourcesProvider.getString(R.string.error_enter_num_not_equals_zero)),
        MoreCountDecimalThanNeedFloatValidator(
            resourcesProvider.getString(R.string.error_enter_num_more_decimal_symbols_than_need),
            countDecimalSymbolsInQty
        )
    )

    coroutineScope.launch {
        // The sheet starts in the SUCCESS data state and is held in Compose state so the content
        // can observe changes.
        val dataBottomSheet = BottomSheetData(BottomSheetDataState.SUCCESS)
        val dataState = mutableStateOf(dataBottomSheet)

        // The value state holds the editor's current value and starts at the existing quantity.
        val inputString = mutableStateOf(qty)
        val label = resourcesProvider.getString(R.string.dialog_menu_doc_detail_change_quantity)
        // A settings flag decides whether the keyboard is shown when the quantity editor opens.
        val showKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnQuantity
        // Accepting hides the sheet first and commits afterwards. A null value only closes the
        // sheet.
        val onAcceptListener: (Float?) -> Unit = { newQty: Float? ->
            coroutineScope.launch {
                bottomSheetState.hide()
                if (newQty != null) {
                    onCommit.invoke(newQty)
                }
            }
        }
        // The keyboard corrector is set to FLOAT_POSITIVE, and the validators above are applied to
        // the entered value.
        val bottomSheetContent = AppBottomSheetState.Content.EditFloat(
            valueState = inputString,
            isShowKeyboard = showKeyboard,
            dataState = dataState,
            title = label,
            positive = resourcesProvider.getString(R.string.action_accept) to onAcceptListener,
            validators = qtyValidators,
            keyboardCorrector = KeyboardCorrector(TypeCorrector.FLOAT_POSITIVE)
        )
        // Shown on the shared sheet state, so it takes the place of any sheet still open.
        bottomSheetState.show(bottomSheetContent)
    }
}

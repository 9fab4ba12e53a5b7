/*
 * Shows the check history screen's bottom sheets on a shared AppBottomSheetState and sends the
 * user's choice back to a CheckKiHistoryActionHandler. handle picks the sheet from the event type:
 * an additional-actions grid built from the toolbar menu enum, or a yes/no confirmation for
 * clearing the history. Sheet callbacks are plain lambdas, so each one launches on the injected
 * coroutineScope to call the suspending hide and handle. The sheet is always hidden before any
 * action is passed on.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.mutableStateOf

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.negativeMenuItem
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItemDetails
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryAction
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryEvent
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.menuItems.CheckKiHistoryToolbarMenuItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * bottomSheetState is public so the screen can use the same instance that this handler shows and
 * hides.
 */
class CheckKiHistoryBottomSheetHandler(
    val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider
) {
    suspend fun handle(
        event: CheckKiHistoryEvent.BottomSheet,
        actionHandler: CheckKiHistoryActionHandler
    ) {
        // The when covers both BottomSheet events. Each branch builds its content and hands it to
        // bottomSheetState.show.
        when (event) {
            is CheckKiHistoryEvent.BottomSheet.ShowAdditionalMenu -> showAdditionalMenu(actionHandler)
            is CheckKiHistoryEvent.BottomSheet.ShowConfirmationToClearHistory -> showConfirmationToClearHistory(
                actionHandler
            )
        }
    }

    private suspend fun showConfirmationToClearHistory(actionHandler: CheckKiHistoryActionHandler) {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_clear_check_ki_history_title),
                text = resourcesProvider.getString(R.string.dialog_clear_check_ki_history_message),
                question = resourcesProvider.getString(R.string.dialog_clear_check_ki_history_question),
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    // hide comes before ClearHistory, so the sheet is closed before the clear
                    // runs.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        actionHandler.handle(CheckKiHistoryAction.ClearHistory)
                    }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    // Answering no only closes the sheet and sends no action.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }

    private suspend fun showAdditionalMenu(actionHandler: CheckKiHistoryActionHandler) {
        // The grid has three columns. Its values come from CheckKiHistoryToolbarMenuItem.entries
        // in declaration order, so a selected position maps straight back to its entry.
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromGridList(
                mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                mutableStateOf(-1),
                title = resourcesProvider.getString(R.string.dialog_additional_actions_title),
                columnCount = 3,
                values = CheckKiHistoryToolbarMenuItem.entries.map { button ->
                    BottomSheetGridItem(
                        icon = button.getIcon(),
                        text = button.stringValue(resourcesProvider)
                    )
                },
                onSelect = { position, _ ->
                    position.let {
                        // onSelect is not a suspending lambda, so the work is launched on
                        // coroutineScope.
                        coroutineScope.launch {
                            bottomSheetState.hide()
                            // position is the index into values, which holds the same order as
                            // entries, so position 0 resolves to the first declared entry.
                            when (CheckKiHistoryToolbarMenuItem.entries[position]) {
                                // Clear history does not clear anything directly. It asks the
                                // action handler for a confirmation step first.
                                CheckKiHistoryToolbarMenuItem.CLEAR_HISTORY -> {
                                    actionHandler.handle(CheckKiHistoryAction.RequestConfirmationToClearHistory)
                                }
                            }
                        }
                    }
                },
                onDrawItem = { _, _ ->
                    BottomSheetGridItemDetails(
                        colors = MaterialTheme.colors.negativeMenuItem
                    )
                }
            )
        )
    }
}

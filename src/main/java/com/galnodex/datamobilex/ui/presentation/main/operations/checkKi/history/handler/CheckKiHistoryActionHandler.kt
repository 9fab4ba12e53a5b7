/*
 * Routes history-screen actions either to the view model or to a bottom-sheet callback supplied by
 * the caller. ClearHistory goes straight to viewModel.clearHistory(). The confirmation and
 * additional-menu actions only emit a bottom-sheet event, and they pass this handler along with
 * it, so the sheet can send its own actions back through the same handler.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler

import com.galnodex.datamobilex.ui.base.component.screen.ScreenActionHandler
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryAction
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryEvent
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryViewModel

class CheckKiHistoryActionHandler(
    private val viewModel: CheckKiHistoryViewModel,
    private val onRequestBottomSheet: (CheckKiHistoryActionHandler, CheckKiHistoryEvent.BottomSheet) -> Unit,
) : ScreenActionHandler<CheckKiHistoryAction> {

    override fun handle(action: CheckKiHistoryAction) {
        when (action) {
            CheckKiHistoryAction.ClearHistory -> viewModel.clearHistory()
            // This branch deletes nothing; history is cleared only when a separate ClearHistory
            // action arrives.
            CheckKiHistoryAction.RequestConfirmationToClearHistory -> {
                onRequestBottomSheet(
                    this, CheckKiHistoryEvent.BottomSheet.ShowConfirmationToClearHistory
                )
            }

            CheckKiHistoryAction.ShowAdditionalMenu -> {
                onRequestBottomSheet(
                    this, CheckKiHistoryEvent.BottomSheet.ShowAdditionalMenu
                )
            }

            else -> Unit
        }
    }
}

/*
 * A function object that, when called, starts a coroutine in the given scope running
 * takeToWorkAfterHide with the sheet state, confirmation callback and notification event given at
 * construction.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Действие подтверждения взятия документа в работу
internal class TakeToWorkConfirmAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onTakeToWorkConfirmed: (Doc) -> Unit,
    private val notificationEvent: DocScreenState.NotificationEvent.TakeToWork
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once, and the work runs later in coroutineScope, so it never starts if
        // that scope is already cancelled.
        coroutineScope.launch {
            takeToWorkAfterHide(bottomSheetState, onTakeToWorkConfirmed, notificationEvent)
        }
    }
}

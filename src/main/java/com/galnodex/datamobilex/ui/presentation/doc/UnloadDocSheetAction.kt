/*
 * Launches a coroutine that hides the bottom sheet and then passes the UnloadDoc dispatch to the
 * single-event handler instead of calling the action handler directly.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.regulator.DocAction
import com.galnodex.datamobilex.common.utils.SingleEventHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UnloadDocSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val singleEventHandler: SingleEventHandler,
    private val onAction: (action: DocAction) -> Unit
) : () -> Unit {

    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // The dispatch is handed over as a lambda, so processEvent decides whether and when
            // onAction runs.
            singleEventHandler.processEvent {
                onAction(DocAction.UnloadDoc)
            }
        }
    }
}

/*
 * An action that hides the bottom sheet and then passes the event's document and Frontol flag to
 * continueWithTaskDifferences, all inside one launched coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UnloadDocLaunchAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val continueWithTaskDifferences: (doc: Doc, isUnloadToFrontol: Boolean) -> Unit,
    private val notificationEvent: DocumentsScreenState.NotificationEvent.UnloadDoc,
) : (() -> Unit) {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // The cast expects ConfirmUnloadWithTaskDifferences, and any other UnloadDoc subtype
            // throws inside the coroutine. After the cast, the stable val is smart-cast, so
            // isUnloadToFrontol is read from that same subtype.
            continueWithTaskDifferences(
                (notificationEvent as DocumentsScreenState.NotificationEvent.UnloadDoc.ConfirmUnloadWithTaskDifferences).doc,
                notificationEvent.isUnloadToFrontol,
            )
        }
    }
}

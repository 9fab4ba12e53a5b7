/*
 * Builds a no-argument handler that, each time it is invoked, launches a coroutine in the given
 * scope running clearDocAfterHide.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun clearDocAction(
    scope: CoroutineScope,
    state: AppBottomSheetState,
    onClearConfirmed: (Doc) -> Unit,
    notificationEvent: DocScreenState.NotificationEvent.ClearDoc,
): () -> Unit = {
    scope.launch {
        // Nothing runs until the returned lambda is called, and each call launches its own
        // coroutine.
        clearDocAfterHide(state, onClearConfirmed, notificationEvent)
    }
}

/*
 * Bundles the bottom-sheet state, a synchronize callback and a DisableOfflineMode event, so one
 * suspend call can later run this sheet's confirm action.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides the disable-offline-mode bottom sheet, then synchronizes the event's document.
 */
internal class DisableOfflineModeSynchronizeDoc(
    private val bottomSheetState: AppBottomSheetState,
    private val synchronizeDoc: (Doc) -> Unit,
    private val event: PinnedDocsWidgetViewModel.Event.PerformOpenDoc.DisableOfflineMode
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        // Runs only after hide() returns, because hide suspends; the doc comes from the event
        // captured at construction.
        synchronizeDoc(event.doc)
    }
}

package com.galnodex.datamobilex.ui.widgets.doc.pinned

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides the enable-offline-mode bottom sheet, then marks the event's document as local.
 * The accept action listener.
 */
internal class EnableOfflineModeSetDocLocal(
    private val bottomSheetState: AppBottomSheetState,
    private val setDocLocal: (Doc) -> Unit,
    private val event: PinnedDocsWidgetViewModel.Event.PerformOpenDoc.EnableOfflineMode
) {
    suspend operator fun invoke() {
        // The document is marked local only after hide returns; a cancelled hide skips it.
        bottomSheetState.hide()
        setDocLocal(event.doc)
    }
}

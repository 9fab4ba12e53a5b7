/*
 * Closes the sheet, then passes the event's document to setDocLocal, for the open-doc event that
 * enables offline mode.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideEnableOfflineModeSheetAndSetDoc(
    bottomSheetState: AppBottomSheetState,
    setDocLocal: (Doc) -> Unit,
    event: DocumentsViewModel.Event.PerformOpenDoc.EnableOfflineMode,
) {
    bottomSheetState.hide()
    // Reached only after hide() returns.
    setDocLocal(event.doc)
}

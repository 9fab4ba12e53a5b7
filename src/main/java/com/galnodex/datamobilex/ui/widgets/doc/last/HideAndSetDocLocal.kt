/*
 * Closes the bottom sheet first and only then passes the EnableOfflineMode event's document to the
 * setDocLocal callback.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideAndSetDocLocal(
    state: AppBottomSheetState,
    setDocLocal: (doc: Doc) -> Unit,
    event: LastDocsWidgetViewModel.Event.PerformOpenDoc.EnableOfflineMode
) {
    state.hide()
    setDocLocal(event.doc)
}

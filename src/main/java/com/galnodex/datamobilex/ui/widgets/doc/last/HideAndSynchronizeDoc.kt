/*
 * Closes the bottom sheet, then passes the DisableOfflineMode event's document to synchronizeDoc;
 * since the parameter is already that type, no cast is needed.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideAndSynchronizeDoc(
    state: AppBottomSheetState,
    synchronizeDoc: (doc: Doc) -> Unit,
    event: LastDocsWidgetViewModel.Event.PerformOpenDoc.DisableOfflineMode
) {
    state.hide()
    synchronizeDoc(event.doc)
}

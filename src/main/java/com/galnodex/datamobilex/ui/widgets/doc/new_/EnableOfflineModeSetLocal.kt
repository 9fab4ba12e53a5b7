/*
 * Hides the bottom sheet, then hands the enable-offline event's document to the set-local
 * callback.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun enableOfflineModeSetLocal(
    bottomSheetState: AppBottomSheetState,
    setDocLocal: (Doc) -> Unit,
    event: NewDocsWidgetViewModel.Event.PerformOpenDoc.EnableOfflineMode
) {
    bottomSheetState.hide()
    // The callback runs only after hide() has returned.
    setDocLocal(event.doc)
}

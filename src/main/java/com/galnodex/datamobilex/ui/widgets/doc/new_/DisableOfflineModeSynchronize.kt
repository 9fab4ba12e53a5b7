/*
 * Hides the bottom sheet, then hands the disable-offline event's document to the synchronize
 * callback.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun disableOfflineModeSynchronize(
    bottomSheetState: AppBottomSheetState,
    synchronizeDoc: (Doc) -> Unit,
    event: NewDocsWidgetViewModel.Event.PerformOpenDoc.DisableOfflineMode
) {
    bottomSheetState.hide()
    // The callback runs only after hide() has returned.
    synchronizeDoc(event.doc)
}

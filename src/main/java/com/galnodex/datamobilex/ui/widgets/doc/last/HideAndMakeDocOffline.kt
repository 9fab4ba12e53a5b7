/*
 * Closes the bottom sheet, then hands the document from the event to the make-offline callback.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun hideAndMakeDocOffline(
    state: AppBottomSheetState,
    onMakeDocOfflineClicked: (doc: Doc) -> Unit,
    notificationEvent: LastDocsWidgetState.NotificationEvent.PerformOpenDoc,
) {
    state.hide()
    // Callers must pass a MakeDocOfflineRequired event, because any other PerformOpenDoc subtype
    // makes this cast throw ClassCastException.
    onMakeDocOfflineClicked(
        (notificationEvent as LastDocsWidgetState.NotificationEvent.PerformOpenDoc.MakeDocOfflineRequired).doc
    )
}

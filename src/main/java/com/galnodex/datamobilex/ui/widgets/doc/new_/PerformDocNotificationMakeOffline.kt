/*
 * Hides the bottom sheet, then takes the document from a make-offline-required notification and
 * passes it to the click callback.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun performDocNotificationMakeOffline(
    bottomSheetState: AppBottomSheetState,
    onMakeDocOfflineClicked: (Doc) -> Unit,
    notificationEvent: NewDocsWidgetState.NotificationEvent.PerformOpenDoc
) {
    bottomSheetState.hide()
    // Callers must pass MakeDocOfflineRequired: any other PerformOpenDoc subtype throws
    // ClassCastException here, after the sheet is already hidden.
    val doc: Doc = (notificationEvent as NewDocsWidgetState
        .NotificationEvent
        .PerformOpenDoc
        .MakeDocOfflineRequired)
        .doc
    onMakeDocOfflineClicked(doc)
}

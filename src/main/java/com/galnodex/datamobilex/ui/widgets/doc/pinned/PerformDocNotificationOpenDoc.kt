package com.galnodex.datamobilex.ui.widgets.doc.pinned

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Hides the bottom sheet shown for a perform-open-doc notification event, then passes the
 * document of the [PinnedDocsWidgetState.NotificationEvent.PerformOpenDoc.MakeDocOfflineRequired]
 * event to the make-offline listener.
 */
internal class PerformDocNotificationOpenDoc(
    private val bottomSheetState: AppBottomSheetState,
    private val onMakeDocOfflineClicked: (Doc) -> Unit,
    private val notificationEvent: PinnedDocsWidgetState.NotificationEvent.PerformOpenDoc
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        // Only a MakeDocOfflineRequired event may be passed here; any other PerformOpenDoc subtype
        // makes this cast throw ClassCastException.
        val doc = (notificationEvent as PinnedDocsWidgetState.NotificationEvent.PerformOpenDoc.MakeDocOfflineRequired).doc
        onMakeDocOfflineClicked(doc)
    }
}

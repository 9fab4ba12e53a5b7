/*
 * Hides the bottom sheet, then opens pack entry through onEnterPackClick for the document of a
 * RequirePack event.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Скрыть BottomSheet и перейти к вводу упаковки.
 */
class HideSheetAndEnterPack(
    private val bottomSheetState: AppBottomSheetState,
    private val onEnterPackClick: (doc: Doc) -> Unit,
    private val notificationEvent: DocumentsScreenState.NotificationEvent.UnloadDoc
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        // An event that is not RequirePack fails this cast with ClassCastException, so
        // onEnterPackClick is not called.
        onEnterPackClick((notificationEvent as DocumentsScreenState.NotificationEvent.UnloadDoc.RequirePack).doc)
    }
}

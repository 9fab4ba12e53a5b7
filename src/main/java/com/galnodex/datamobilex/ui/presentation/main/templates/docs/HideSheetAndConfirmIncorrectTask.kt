/*
 * Hides the bottom sheet, then passes a ConfirmUnloadWithIncorrectTask event's document and
 * Frontol flag to the continuation callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * Скрыть BottomSheet и подтвердить выгрузку документа с некорректным заданием.
 */
class HideSheetAndConfirmIncorrectTask(
    private val bottomSheetState: AppBottomSheetState,
    private val continueWithIncorrectTask: (doc: Doc, isFrontol: Boolean) -> Unit,
    private val notificationEvent: DocumentsScreenState.NotificationEvent.UnloadDoc
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        // Only the ConfirmUnloadWithIncorrectTask subtype is accepted. Any other UnloadDoc event
        // throws ClassCastException here, after the sheet has already been hidden.
        val event = notificationEvent as DocumentsScreenState.NotificationEvent.UnloadDoc.ConfirmUnloadWithIncorrectTask
        continueWithIncorrectTask(event.doc, event.isUnloadToFrontol)
    }
}

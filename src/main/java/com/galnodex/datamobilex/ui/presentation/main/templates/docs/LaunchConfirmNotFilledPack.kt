/*
 * Adapts HideSheetAndConfirmNotFilledPack to a plain () -> Unit callback by launching it in the
 * given coroutine scope on every call.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Запустить подтверждение выгрузки документа с незаполненной упаковкой.
 */
class LaunchConfirmNotFilledPack(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val continueWithNotFilledPack: (doc: Doc, isFrontol: Boolean) -> Unit,
    private val notificationEvent: DocumentsScreenState.NotificationEvent.UnloadDoc
) : () -> Unit {
    override fun invoke() {
        // invoke() returns at once. The hiding, the callback and any failed event cast happen
        // later inside this coroutine, not in the caller.
        coroutineScope.launch {
            HideSheetAndConfirmNotFilledPack(
                bottomSheetState,
                continueWithNotFilledPack,
                notificationEvent
            )()
        }
    }
}

/*
 * Adapts HideSheetAndEnterPack to a plain () -> Unit callback by launching it in the given
 * coroutine scope on every call.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Запустить действие BottomSheet с переходом к вводу упаковки.
 */
class LaunchHideSheetAndEnterPack(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onEnterPackClick: (doc: Doc) -> Unit,
    private val notificationEvent: DocumentsScreenState.NotificationEvent.UnloadDoc
) : () -> Unit {
    override fun invoke() {
        // invoke() returns at once. The sheet hides and pack entry opens later inside this
        // coroutine, where a failed cast also surfaces.
        coroutineScope.launch {
            HideSheetAndEnterPack(
                bottomSheetState,
                onEnterPackClick,
                notificationEvent
            )()
        }
    }
}

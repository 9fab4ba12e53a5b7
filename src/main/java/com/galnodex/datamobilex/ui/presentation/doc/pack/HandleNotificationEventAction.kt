/*
 * Each call starts handleNotificationEventBlock for the bottom sheet state in a new coroutine, so
 * the caller never suspends.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Запускает в [scope] корутину, работающую с [bottomSheetState].
 */
internal class HandleNotificationEventAction(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : () -> Unit {

    override fun invoke() {
        // Repeated calls launch separate coroutines, and each one lives only as long as scope.
        scope.launch { handleNotificationEventBlock(bottomSheetState) }
    }
}

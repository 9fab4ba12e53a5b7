/*
 * Callback that shows the bottom sheet by launching ShowBottomSheetBlock as a coroutine, handing
 * it the same scope, sheet state and notification bus.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LaunchBottomSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val notificationManager: NotificationBus
) : () -> Unit {

    override fun invoke() {
        // Dispatchers.Main replaces the scope's own dispatcher, so the block runs on the main
        // thread.
        coroutineScope.launch(
            context = Dispatchers.Main,
            block = ShowBottomSheetBlock(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                notificationManager = notificationManager
            )
        )
    }
}

/*
 * Builds the about-app bottom sheet with getAboutAppBottomSheet, passing the same sheet state,
 * coroutine scope and notification bus, then shows it with bottomSheetState.show. Because it is
 * suspend, it must be called from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.main.other.about.getAboutAppBottomSheet

import kotlinx.coroutines.CoroutineScope

suspend fun showAboutAppSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    notificationManager: NotificationBus
) {
    bottomSheetState.show(
        getAboutAppBottomSheet(
            bottomSheetState,
            coroutineScope,
            notificationManager
        )
    )
}

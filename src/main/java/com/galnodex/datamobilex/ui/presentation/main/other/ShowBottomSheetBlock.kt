package com.galnodex.datamobilex.ui.presentation.main.other

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.main.other.about.getAboutAppBottomSheet
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine body LaunchBottomSheetAction launches: shows the About app sheet.
 */
@Suppress("FunctionName")
internal fun ShowBottomSheetBlock(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    notificationManager: NotificationBus,
): suspend CoroutineScope.() -> Unit = {
    bottomSheetState.show(getAboutAppBottomSheet(bottomSheetState, coroutineScope, notificationManager))
}

/*
 * Non-suspending entry point for disk sign-in: it launches a coroutine that hides the bottom
 * sheet, then starts authorization and reports failure as a notification.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Действие для запуска авторизации на Я.Диск
 */
internal class StartYandexDiskAuthAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val settingsEditExchangeComponent: AccountingExchangeSettingsComponent,
    private val notificationManager: NotificationBus,
) {
    operator fun invoke() {
        // Returns at once, and the work runs in the given scope; if that scope is cancelled first,
        // the hide or the sign-in may never run.
        coroutineScope.launch {
            HideBottomSheetThenStartYandexAuth(
                bottomSheetState = bottomSheetState,
                settingsEditExchangeComponent = settingsEditExchangeComponent,
                notificationManager = notificationManager
            )()
        }
    }
}

/*
 * Hides the bottom sheet and then starts the disk sign-in flow, turning any exception from that
 * start into a no-browser error notification.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

/**
 * Класс для повторного использования блока - скрытие нижней шторки и запуск авторизации на Яндекс диске
 */
internal class HideBottomSheetThenStartYandexAuth(
    private val bottomSheetState: AppBottomSheetState,
    private val settingsEditExchangeComponent: AccountingExchangeSettingsComponent,
    private val notificationManager: NotificationBus,
) {
    suspend operator fun invoke() {
        // The hide call finishes before the sign-in call starts, so on failure the error appears
        // with the sheet already hidden.
        bottomSheetState.hide()
        try {
            settingsEditExchangeComponent.startYandexDiskAuth()
        } catch (e: Exception) {
            // Every Exception is reported as the no-browser error, whatever its actual cause.
            notificationManager.showError(Failure.Exchange.NoBrowserToAuthOnYandexDisk)
        }
    }
}

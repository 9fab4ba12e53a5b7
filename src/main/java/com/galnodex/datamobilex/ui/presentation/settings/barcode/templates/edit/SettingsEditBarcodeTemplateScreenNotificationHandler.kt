/*
 * Adapts the screen's notification events to a suspend function object that hands each event,
 * together with the notification bus, to handleNotificationEvent.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.NotificationBus

internal class SettingsEditBarcodeTemplateScreenNotificationHandler(
    private val notificationManager: NotificationBus,
) : suspend (SettingsEditBarcodeTemplateScreenState.NotificationEvent) -> Unit {
    /**
     * Because the function type is suspend, this can only be called from a coroutine or another
     * suspend function.
     */
    override suspend fun invoke(event: SettingsEditBarcodeTemplateScreenState.NotificationEvent) {
        handleNotificationEvent(event, notificationManager)
    }
}

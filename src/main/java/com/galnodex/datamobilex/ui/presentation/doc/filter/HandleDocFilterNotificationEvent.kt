/*
 * Forwards one screen notification event to DocFilterNotificationEventHandler together with the
 * resources provider, notification bus and sound manager. The view model is used only to read its
 * scanManager.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

/**
 * Приватная suspend-функция для обработки уведомительных событий экрана.
 * Делегирует обработку в доменный обработчик, передавая необходимые зависимости.
 */
private suspend fun handleDocFilterNotificationEvent(
    event: DocFilterScreenState.NotificationEvent,
    notificationHandler: DocFilterNotificationEventHandler,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    soundManager: SoundManager,
    viewModel: DocFilterViewModel
) {
    // Because this function is suspend, the caller stays suspended until handleNotificationEvent
    // completes.
    notificationHandler.handleNotificationEvent(
        resourcesProvider = resourcesProvider,
        notificationEvent = event,
        notificationBus = notificationBus,
        soundManager = soundManager,
        scanManager = viewModel.scanManager
    )
}

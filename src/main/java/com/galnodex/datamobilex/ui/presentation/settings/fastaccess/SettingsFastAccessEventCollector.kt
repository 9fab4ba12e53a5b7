/*
 * Collects view model events: each emitted event goes to the screen state's handleEvent, along
 * with a callback that passes its argument to handleNotificationEvent with the notification bus
 * and resources provider.
 */
package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.flow.FlowCollector

class SettingsFastAccessEventCollector(
    private val screenState: SettingsFastAccessScreenState,
    private val notificationBus: NotificationBus,
    private val resourcesProvider: ResourcesProvider
) : FlowCollector<SettingsFastAccessViewModel.Event> {

    override suspend fun emit(event: SettingsFastAccessViewModel.Event) {
        screenState.handleEvent(event) { handleNotificationEvent(it, notificationBus, resourcesProvider) }
    }
}

/*
 * Collects dashboard ViewModel events and routes each one to handleViewModelEvent together with
 * the screen state and the notification, sound and hint services given at construction. The
 * collector holds no state of its own, so one instance can serve any number of events.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

import com.galnodex.datamobilex.common.utils.NotificationHelper
import com.galnodex.datamobilex.core.manager.HintManager
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager

import kotlinx.coroutines.flow.FlowCollector

//region Callbacks
private class DashboardEventCollector(
    private val screenState: DashboardScreenState,
    private val notificationBus: NotificationBus,
    private val soundManager: SoundManager,
    private val notificationHelper: NotificationHelper,
    private val hintManager: HintManager,
) : FlowCollector<DashboardViewModel.Event> {
    /**
     * Flow collection calls emit sequentially, so the next event is handled only after this
     * suspending call returns.
     */
    override suspend fun emit(value: DashboardViewModel.Event) {
        handleViewModelEvent(
            event = value,
            screenState = screenState,
            notificationBus = notificationBus,
            soundManager = soundManager,
            notificationHelper = notificationHelper,
            hintManager = hintManager,
        )
    }
}

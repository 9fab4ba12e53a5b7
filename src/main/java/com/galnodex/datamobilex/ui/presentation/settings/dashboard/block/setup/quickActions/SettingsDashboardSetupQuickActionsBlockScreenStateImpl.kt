/*
 * Implements the screen state by keeping quick-actions elements in a snapshot list and routing
 * each view model event. Loaded elements replace the list contents. Failures go to the
 * notificationEvent callback as their NotificationEvent counterparts, with the same Failure
 * attached.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.quickActions

import androidx.compose.runtime.toMutableStateList

import com.galnodex.datamobilex.common.obj.dashboard.QuickActionsBlockElement

class SettingsDashboardSetupQuickActionsBlockScreenStateImpl(
    initialWidgetElements: List<QuickActionsBlockElement>? = null
) : SettingsDashboardSetupQuickActionsBlockScreenState() {

    /**
     * A null initial list gives an empty snapshot list. A non-null list is copied into a new state
     * list, so two initial elements start the screen with those two.
     */
    override var widgetElements = (initialWidgetElements ?: emptyList()).toMutableStateList()

    override suspend fun handleEvent(
        event: SettingsDashboardSetupQuickActionsBlockViewModel.Event,
        notificationEvent: (suspend (NotificationEvent) -> Unit)
    ) {
        when (event) {
            is SettingsDashboardSetupQuickActionsBlockViewModel.Event.ElementsLoaded -> {
                // The list is changed in place rather than reassigned, so composables holding this
                // SnapshotStateList keep observing it. For example, five current elements followed
                // by a load of three leave exactly those three, in loaded order.
                widgetElements.clear()
                widgetElements.addAll(event.widgetElements)
            }

            is SettingsDashboardSetupQuickActionsBlockViewModel.Event.Fail ->
                notificationEvent(NotificationEvent.Fail(event.failure))

            is SettingsDashboardSetupQuickActionsBlockViewModel.Event.LoadBlock ->
                handleLoadBlockEvent(event, notificationEvent)
        }
    }

    private suspend fun handleLoadBlockEvent(
        event: SettingsDashboardSetupQuickActionsBlockViewModel.Event.LoadBlock,
        notificationEvent: (suspend (NotificationEvent) -> Unit)
    ) {
        // Only Fail produces a notification, mapped to NotificationEvent.LoadBlock.Fail.
        when (event) {
            is SettingsDashboardSetupQuickActionsBlockViewModel.Event.LoadBlock.Fail ->
                notificationEvent(NotificationEvent.LoadBlock.Fail(event.failure))

            SettingsDashboardSetupQuickActionsBlockViewModel.Event.LoadBlock.Finished -> {

            }

            SettingsDashboardSetupQuickActionsBlockViewModel.Event.LoadBlock.InProcess -> {

            }
        }
    }
}

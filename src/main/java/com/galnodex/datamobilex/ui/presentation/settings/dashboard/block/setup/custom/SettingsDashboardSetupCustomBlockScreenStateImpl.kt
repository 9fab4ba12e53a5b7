package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom.SettingsDashboardSetupCustomBlockScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom.SettingsDashboardSetupCustomBlockViewModel.Event

/**
 * Screen state for the custom block setup. Constructor values only seed it; a LoadBlock.Finished
 * event later overwrites every field.
 */
class SettingsDashboardSetupCustomBlockScreenStateImpl(
    initialBlockCategory: DashboardBlockCategory?,
    initialIsCanAddWidget: Boolean,
    initialWidgets: List<DashboardWidget>,
    initialAllowedWidgets: List<DashboardWidgetType>,
) : SettingsDashboardSetupCustomBlockScreenState() {

    override var blockCategory by mutableStateOf(initialBlockCategory)

    /**
     * Kept as one SnapshotStateList and changed in place, so anyone holding this list instance
     * sees reloaded widgets.
     */
    override var widgets: SnapshotStateList<DashboardWidget> = initialWidgets.toMutableStateList()

    override var isCanAddWidget by mutableStateOf(initialIsCanAddWidget)

    override var allowedWidgets: List<DashboardWidgetType> = initialAllowedWidgets.toMutableStateList()

    override suspend fun handleEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            // Load block
            is Event.LoadBlock -> handleLoadBlockEvent(event, notificationEvent)
            // Add widget
            is Event.AddWidget -> handleAddWidgetEvent(event, notificationEvent)
            // Delete widget
            is Event.DeleteWidget -> handleDeleteWidgetEvent(event, notificationEvent)
            // Остальные события состояние экрана не меняют
            else -> Unit
        }
    }

    /**
     * Обрабатывает событие загрузки блока, обновляя состояние в зависимости от результата.
     *
     * @param event событие загрузки блока
     * @param notificationEvent функция для обработки уведомлений
     */
    private suspend fun handleLoadBlockEvent(
        event: Event.LoadBlock,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // LoadBlock subtypes other than Finished and Fail leave the state unchanged.
        if (event is Event.LoadBlock.Finished) {
            // Clearing first makes the list hold exactly the loaded widgets; a null widget list in
            // the event leaves it empty instead of keeping the old entries.
            widgets.clear()
            widgets.addAll(event.widgets ?: emptyList())
            blockCategory = event.blockCategory
            allowedWidgets = event.allowedWidgets
            isCanAddWidget = event.isCanAddWidget
        } else if (event is Event.LoadBlock.Fail) {
            notificationEvent(NotificationEvent.LoadBlock.Fail(event.failure))
        }
    }

    /**
     * Обрабатывает событие удаления виджета, отправляя уведомление в случае ошибки.
     *
     * @param event событие удаления виджета
     * @param notificationEvent функция для обработки уведомлений
     */
    private suspend fun handleDeleteWidgetEvent(
        event: Event.DeleteWidget,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // A successful delete changes no state here; only a failure is passed on to
        // notificationEvent.
        if (event is Event.DeleteWidget.Fail) {
            notificationEvent(NotificationEvent.DeleteWidget.Fail(event.failure))
        }
    }

    /**
     * Обрабатывает событие добавления виджета, отправляя уведомление в случае ошибки.
     *
     * @param event событие добавления виджета
     * @param notificationEvent функция для обработки уведомлений
     */
    private suspend fun handleAddWidgetEvent(
        event: Event.AddWidget,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Only a failure is passed on; success leaves the state as it is.
        if (event is Event.AddWidget.Fail) {
            notificationEvent(NotificationEvent.AddWidget.Fail(event.failure))
        }
    }
}

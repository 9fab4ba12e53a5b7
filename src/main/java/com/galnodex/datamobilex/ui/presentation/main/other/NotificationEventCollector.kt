package com.galnodex.datamobilex.ui.presentation.main.other

import com.galnodex.datamobilex.core.manager.HintManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Обработчик событий уведомлений.
 *
 * @param [screenState] Состояние экрана
 * @param [resourcesProvider] Поставщик ресурсов
 * @param [notificationManager] Менеджер уведомлений
 * @param [coroutineScope] Корутинный скоуп
 * @param [bottomSheetState] Состояние боттом шита
 * @param [systemInfoUnloadButtonStyle] Стиль кнопки выгрузки информации о системе устройства
 * @param [viewModel] View модель экрана
 * @param [otherScreenComponent] Обработчик бизнес логики экрана
 * @param [hintManager] Менеджер подсказок
 */
class NotificationEventCollector(
    private val screenState: OtherScreenStateImpl,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val systemInfoUnloadButtonStyle: ButtonStyle,
    private val viewModel: OtherViewModel,
    private val otherScreenComponent: OtherScreenComponent,
    private val hintManager: HintManager
) : FlowCollector<OtherViewModel.Event> {
    /**
     * A flow waits for emit to return before delivering the next value, so events are handled one
     * at a time in emission order.
     */
    override suspend fun emit(value: OtherViewModel.Event) {
        // Only OtherScreenState.NotificationEvent values reach this lambda; each is forwarded with
        // every dependency this collector holds, so adding one here means adding it to
        // handleNotificationEvent.
        screenState.handleEvent(value) { event: OtherScreenState.NotificationEvent ->
            handleNotificationEvent(
                event = event,
                resourcesProvider = resourcesProvider,
                notificationBus = notificationManager,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                systemInfoUnloadButtonStyle = systemInfoUnloadButtonStyle,
                viewModel = viewModel,
                otherScreenComponent = otherScreenComponent,
                hintManager = hintManager
            )
        }
    }
}

package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Обрабатывает события (Event) и передает их в состояние экрана.
 *
 * Этот класс реализует [FlowCollector] и используется для сбора событий,
 * которые приходят от ViewModel, и передачи их в состояние экрана.
 * Уведомления, возвращаемые состоянием экрана, обрабатываются через handleNotificationEvent.
 *
 * @param screenState Состояние экрана, которое обрабатывает события.
 * @param bottomSheetState Состояние BottomSheet, используемое при обработке уведомлений.
 * @param notificationManager Механизм для отправки уведомлений.
 */
class EventCollector(
    private val screenState: ArtAttributesScreenState,
    private val bottomSheetState: AppBottomSheetState,
    private val notificationManager: NotificationBus,
) : FlowCollector<AttributesViewModel.Event> {
    /**
     * Метод, который вызывается при получении нового события из ViewModel.
     * Обрабатывает события, передавая их в состояние экрана.
     *
     * @param value Событие, которое нужно обработать.
     */
    override suspend fun emit(value: AttributesViewModel.Event) {
        // Each event goes to the screen state first. The lambda runs only for a notification that
        // handleEvent hands back, and it uses the bottom sheet state and notification bus fixed
        // when this collector was built.
        screenState.handleEvent(value) {
            // Обработка уведомлений
            handleNotificationEvent(it, bottomSheetState, notificationManager)
        }
    }
}

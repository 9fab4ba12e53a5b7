package com.galnodex.datamobilex.ui.presentation.splash

import com.google.accompanist.permissions.PermissionState
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

/**
 * Implementations turn view model events into screen state. They pass notification events to the
 * callback given to handleEvent.
 */
abstract class SplashScreenState : BaseScreenState() {

    /**
     * Обработка события [SplashViewModel.Event]
     */
    abstract suspend fun handleEvent(
        event: SplashViewModel.Event,
        notificationEvent: suspend (notificationEvent: NotificationEvent) -> Unit
    )

    /**
     * Обработка событий для [NotificationBus]
     */
    sealed class NotificationEvent : VMEvent {
        // Failed wraps a domain Failure, and Error wraps a raw Throwable, so handlers can tell
        // them apart.
        class Failed(val failure: Failure) : NotificationEvent()
        class Error(val error: Throwable) : NotificationEvent()
    }

    /**
     * Сообщение отображаемое на экране основного состояния
     */
    abstract val splashStateMessage: String

    /**
     * Отображать [splashStateMessage] или нет
     */
    abstract val isShowStateMessage: Boolean

    /**
     * Функция для обработки отклоненных запросов разрешений
     */
    abstract fun handleDeniedPermissions(permissionsStates: List<PermissionState>): List<PermissionState>
}

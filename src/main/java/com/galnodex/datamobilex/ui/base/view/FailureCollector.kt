/*
 * Routes each Failure emitted by a flow. Root-related access denials, from either the app or the
 * cloud license, become a single AccessDenied.ByRoot event on the activity event bus. Any other
 * failure goes to the optional onFailure callback or, when none is given, is converted by the
 * failure handler and shown as an error notification.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import kotlinx.coroutines.flow.FlowCollector

/**
 * Коллектор ошибок [Failure]
 *
 * Подписывается в [AppScaffold]
 */
internal class FailureCollector(
    private val appEventManager: ActivityEventBus,
    private val onFailure: (suspend (Failure) -> Unit)?,
    private val notificationManager: NotificationBus,
    private val failureHandler: FailureHandler,
) : FlowCollector<Failure> {
    override suspend fun emit(failure: Failure) {
        when (failure) {
            is Failure.App.AccessDenied.ByRoot, is Failure.License.Cloud.AccessDenied.ByRoot -> {
                // Нет доступа из-за root
                appEventManager.sendEvent(AppEvent.AccessDenied.ByRoot)
            }
            else -> {
                // A supplied onFailure replaces the default notification entirely. Without it, a
                // null result from convertToFailureResult means nothing is shown.
                if (onFailure != null) {
                    onFailure.invoke(failure)
                } else {
                    // Сообщаем пользователю
                    failureHandler.convertToFailureResult(failure)?.let { notificationManager.showError(it) }
                }
            }
        }
    }
}

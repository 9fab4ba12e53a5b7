/*
 * Sends each failure from the main screen down one of two paths. Failures flagged as offline-mode
 * triggers go to handleOfflineModeTriggerFailure together with every collaborator held here. Every
 * other failure is turned into a displayable result and shown as an error notification. Because
 * invoke suspends, callers must run it from a coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.isOfflineModeTrigger
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope

/** Обработчик ошибок на главном экране */
class MainFailureHandler(
    private val viewModel: MainViewModel,
    private val settingsManager: SettingsManager,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val failureHandler: FailureHandler,
    private val notificationBus: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
) {
    suspend operator fun invoke(failure: Failure) {
        // The offline-trigger check runs first, so these failures never reach the generic error
        // notification.
        if (failure.isOfflineModeTrigger()) {
            handleOfflineModeTriggerFailure(
                failure = failure,
                viewModel = viewModel,
                settingsManager = settingsManager,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                failureHandler = failureHandler,
                notificationBus = notificationBus,
                resourcesProvider = resourcesProvider,
            )
        } else {
            // The result may be null. In that case the let block is skipped and the failure
            // produces no notification at all.
            val result = failureHandler.convertToFailureResult(failure)
            result?.let { notificationBus.showError(it) }
        }
    }
}

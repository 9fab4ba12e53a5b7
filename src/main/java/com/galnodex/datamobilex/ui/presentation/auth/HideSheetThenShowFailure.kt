/*
 * Suspend action that hides the bottom sheet, converts the stored failure into a displayable
 * result and posts it as an error notification. The coroutine scope argument is not used.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope

/**
 * Действие для скрытия bottom sheet и отображения ошибки.
 */
internal class HideSheetThenShowFailure(
    private val bottomSheetState: AppBottomSheetState,
    private val notificationBus: NotificationBus,
    private val failureHandler: FailureHandler,
    private val failure: Failure
) : suspend (CoroutineScope) -> Unit {
    
    override suspend fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
        // If the handler returns null for this failure, the method returns early and no
        // notification is shown. The sheet stays hidden either way, because hiding happened before
        // the conversion.
        val failureResult: FailureResult = failureHandler.convertToFailureResult(failure = failure) ?: return
        notificationBus.showError(failureResult)
    }
}

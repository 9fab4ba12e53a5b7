/*
 * Hides the sheet, then converts the failure and posts the result as an error notification.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

internal suspend fun hideAndShowFailure(
    bottomSheetState: AppBottomSheetState,
    notificationBus: NotificationBus,
    failureHandler: FailureHandler,
    failure: Failure
) {
    bottomSheetState.hide()

    // A null conversion result returns early, so the sheet is still hidden but no error is shown.
    val setupFailure = failureHandler.convertToFailureResult(failure) ?: return
    notificationBus.showError(setupFailure)
}

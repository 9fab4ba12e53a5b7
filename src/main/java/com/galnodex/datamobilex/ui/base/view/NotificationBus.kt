/*
 * Declares how code raises UI notifications. Snackbars and three kinds of error are published as
 * shared flows for the UI layer to collect. Progress is shown and hidden through a dialog state
 * handed over by setupProgressFlow, so progress calls depend on that call having been made first.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.common.enums.ProgressOperation
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.dialog.AppProgressDialogState
import kotlinx.coroutines.flow.SharedFlow

/**
 * Интерфейс "шины событий" для отображения уведомлений.
 *
 * Предоставляет методы для отображения и скрытия различных видов уведомлений.
 */
interface NotificationBus {

    val snackbarFlow: SharedFlow<SnackbarParams>

    val failureResultFlow: SharedFlow<FailureResult>
    val failureFlow: SharedFlow<Failure>
    val exceptionFlow: SharedFlow<Exception>

    suspend fun showSnackbar(params: SnackbarParams)
    suspend fun showError(failureResult: FailureResult)
    suspend fun showError(failure: Failure)
    suspend fun showError(exception: Exception)

    suspend fun showProgress(params: ProgressParams)
    suspend fun hideProgress()

    /**
     * With the default null any progress counts; a non-null operation limits the check to progress
     * shown for that operation.
     */
    suspend fun isProgressVisible(operation: ProgressOperation? = null): Boolean


    /**
     * Сохраняет ссылку на стейт диалогового окна прогресса.
     *
     * @param dialogState [AppProgressDialogState]
     */
    suspend fun setupProgressFlow(dialogState: AppProgressDialogState)
}

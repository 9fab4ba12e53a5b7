/*
 * Implements the bus with four MutableSharedFlows, exposed read-only, and one nullable reference
 * to a progress dialog state. The flows have no replay and no extra buffer, so emit suspends until
 * every current collector has taken the value. A value emitted while nobody collects is dropped.
 * Progress methods do nothing until setupProgressFlow stores a dialog state, and each later call
 * replaces the stored one.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.common.enums.ProgressOperation
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.dialog.AppProgressDialogState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class NotificationBusImpl : NotificationBus {

    /**
     * Null until setupProgressFlow runs; showProgress, hideProgress and isProgressVisible all read
     * it.
     */
    private var progressDialogState: AppProgressDialogState? = null

    private val _snackbarFlow = MutableSharedFlow<SnackbarParams>()
    override val snackbarFlow: SharedFlow<SnackbarParams> = _snackbarFlow.asSharedFlow()

    private val _failureResultFlow = MutableSharedFlow<FailureResult>()
    override val failureResultFlow: SharedFlow<FailureResult> = _failureResultFlow.asSharedFlow()

    private val _failureFlow = MutableSharedFlow<Failure>()
    override val failureFlow: SharedFlow<Failure> = _failureFlow.asSharedFlow()

    private val _exceptionFlow = MutableSharedFlow<Exception>()
    override val exceptionFlow: SharedFlow<Exception> = _exceptionFlow.asSharedFlow()

    override suspend fun showSnackbar(params: SnackbarParams) {
        _snackbarFlow.emit(params)
    }

    override suspend fun showError(failureResult: FailureResult) {
        _failureResultFlow.emit(failureResult)
    }

    override suspend fun showError(failure: Failure) {
        _failureFlow.emit(failure)
    }

    override suspend fun showError(exception: Exception) {
        _exceptionFlow.emit(exception)
    }

    /**
     * Copies each ProgressParams field into dialog Content. The operation is stored as
     * progressOperation, which isProgressVisible later compares against.
     */
    override suspend fun showProgress(params: ProgressParams) {
        progressDialogState?.show(
            AppProgressDialogState.Content(
                title = params.title,
                text = params.text,
                action = params.action,
                progress = params.progress,
                progressOperation = params.operation,
            )
        )
    }

    override suspend fun hideProgress() {
        progressDialogState?.hide()
    }

    override suspend fun setupProgressFlow(dialogState: AppProgressDialogState) {
        progressDialogState = dialogState
    }

    /**
     * Returns false when no dialog state is stored or when a requested operation differs from the
     * stored one. For example, asking about operation A while the dialog holds B gives false even
     * if the dialog is showing. With a null operation, the dialog's own visibility decides.
     */
    override suspend fun isProgressVisible(operation: ProgressOperation?): Boolean {
        progressDialogState?.let { state ->
            if (operation != null && state.progressOperation != operation) return false
            return state.isVisible()
        }
        return false
    }
}

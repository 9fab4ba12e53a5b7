/*
 * Turns the outcome of a print job into user feedback and an activity event. On failure the
 * exception is mapped to a Failure, shown as an error, and then Printing.Fail is sent. On success
 * a success snackbar is shown, and then Printing.Success is sent. Both paths use the activity's
 * notificationBus and activityEventBus, in that order.
 */
package com.galnodex.datamobilex.ui.base

import com.galnodex.datamobilex.common.obj.BluetoothPrinterConnectException
import com.galnodex.datamobilex.common.obj.PrinterMaskNotFoundException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteException

/**
 * Обрабатывает результат печати.
 *
 * @param isOk Признак успешности печати.
 * @param message Сообщение для пользователя.
 * @param exception Исключение при ошибке печати.
 */
internal suspend fun DMBaseFragmentActivity.handlePrinterResult(
    isOk: Boolean,
    message: String?,
    exception: Exception?
) {
    if (!isOk) {
        // Branches are tried top to bottom, so the first matching type wins. A null exception
        // falls to the last branch, where an Exception is built from message; for example, (false,
        // "Paper out", null) yields UnknownFailure carrying "Paper out".
        val failure = when (exception) {
            is HandledRemoteException -> Failure.MainFailure.RemoteFailure.HandledError(
                exception.function,
                exception
            )

            is RemoteException -> Failure.MainFailure.RemoteFailure.Error(
                exception.function,
                exception
            )

            is BluetoothPrinterConnectException -> {
                Failure.FeatureFailure.BluetoothPrinterConnectError(
                    exception
                )
            }

            is PrinterMaskNotFoundException -> {
                Failure.FeatureFailure.PrintLabel.PrinterMaskNotFound(
                    exception.maskName,
                    exception.detailsMessage,
                )
            }
            // Прочие ошибки считаются неизвестными
            else -> Failure.MainFailure.UnknownFailure(exception ?: Exception(message))
        }
        notificationBus.showError(failure)
        activityEventBus.sendEvent(AppEvent.Printing.Fail)
    } else {
        // A null message still shows the snackbar, with empty text.
        notificationBus.showSnackbar(
            SnackbarParams.bySuccess(
                message ?: ""
            )
        )
        activityEventBus.sendEvent(AppEvent.Printing.Success)
    }
}

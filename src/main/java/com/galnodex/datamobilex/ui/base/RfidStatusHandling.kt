/*
 * Maps a reader status to an activity-level reaction. Connection changes become
 * RfidReaderConnected or RfidReaderDisconnected events, and a connect error is shown through the
 * failure handler.
 */
package com.galnodex.datamobilex.ui.base

import com.galnodex.datamobilex.common.enums.ScannerStatus
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.AppEvent

/**
 * Обрабатывает изменение статуса считывателя RFID.
 *
 * @param status Новый статус устройства.
 */
internal suspend fun DMBaseFragmentActivity.handleRfidStatusChanged(
    status: ScannerStatus?,
) {
    // A null status and any value not listed reach the last branch and cause no action.
    when (status) {
        ScannerStatus.CONNECTED -> {
            activityEventBus.sendEvent(AppEvent.RfidReaderConnected)
        }

        ScannerStatus.NOT_CONNECTED -> {
            activityEventBus.sendEvent(AppEvent.RfidReaderDisconnected)
        }

        // A lost connection is reported with the same event as never having been connected, so
        // listeners cannot tell the two apart.
        ScannerStatus.WAS_DISCONNECTED -> {
            activityEventBus.sendEvent(AppEvent.RfidReaderDisconnected)
        }

        ScannerStatus.CONNECT_ERROR -> {
            notificationBus.showError(
                failureHandler.convertToFailureResult(
                    Failure.MainFailure.RfidConnectError
                )!!
            )
        }
        else -> { /** no handling */
        }
    }
}

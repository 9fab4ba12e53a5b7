/*
 * Top-level helpers for the Other screen state: one turns the clipboard results of device-id
 * events into notifications, and one creates a state holder that survives recomposition.
 */
@file:JvmName("OtherScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.main.other

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.ui.presentation.main.other.OtherScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.main.other.OtherScreenState.ScreenState

/**
 * Only the two clipboard results produce a notification; any other DeviceId event is ignored.
 */
internal suspend fun handleDeviceIdEvent(
    event: OtherViewModel.Event.DeviceId,
    notificationEvent: suspend (NotificationEvent) -> Unit,
) {
    when (event) {
        is OtherViewModel.Event.DeviceId.CopyToClipboardSuccess ->
            notificationEvent(
                NotificationEvent.CopyToClipboard.Success
            )

        is OtherViewModel.Event.DeviceId.CopyToClipboardFailed ->
            notificationEvent(
                NotificationEvent.CopyToClipboard.Failed
            )

        else -> {}
    }
}


/**
 * remember has no keys, so the state object is built once per composition position, and later
 * changes to these arguments do not reach it.
 */
@Composable
fun rememberOtherScreenState(
    screenState: ScreenState,
    userName: String = "",
    isAllowLoadData: Boolean = false,
    isSettingsVisible: Boolean = false,
    isLicenseSettingsVisible: Boolean = false,
    isMainHintVisible: Boolean = false,
) = remember {
    OtherScreenStateImpl(
        initialScreenState = screenState,
        initialUserName = userName,
        initialIsAllowLoadData = isAllowLoadData,
        initialIsSettingsVisible = isSettingsVisible,
        initialIsLicenseSettingsVisible = isLicenseSettingsVisible,
        initialIsMainHintVisible = isMainHintVisible,
    )
}

/*
 * Holds the observable state of the Other screen and turns view-model events into state changes
 * and notification events. Each property is backed by Compose snapshot state except the hint map,
 * so composables reading those properties recompose when handleEvent writes them. In handleEvent,
 * data events and unload results write properties, most other events are only translated into a
 * NotificationEvent for the caller's callback, and device-id and hint events go to helper
 * functions. State is written before the callback runs, so whatever the callback triggers already
 * sees the new values.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.ui.presentation.main.other.OtherScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.main.other.OtherScreenState.ScreenState

/**
 * The constructor arguments only seed the state; later values come from handleEvent or from direct
 * assignment through the overridden setters.
 */
class OtherScreenStateImpl(
    initialScreenState: ScreenState,
    initialUserName: String,
    initialIsAllowLoadData: Boolean,
    initialIsSettingsVisible: Boolean,
    initialIsLicenseSettingsVisible: Boolean,
    initialIsMainHintVisible: Boolean,
) : OtherScreenState() {

    override var screenState by
        mutableStateOf<ScreenState>(initialScreenState)

    override var userName: String by mutableStateOf(initialUserName)

    override var isAllowLoadData: Boolean by mutableStateOf(
        initialIsAllowLoadData
    )

    override var isSettingsVisible: Boolean by mutableStateOf(
        initialIsSettingsVisible
    )

    override var isLicenseSettingsVisible: Boolean by mutableStateOf(
        initialIsLicenseSettingsVisible
    )

    /**
     * Kept private so outside code can only read it through isMainHintVisible; in the code shown,
     * only handleHintsSetupEvent changes it after construction.
     */
    private var mainHintVisible: Boolean by mutableStateOf(
        initialIsMainHintVisible
    )

    override val isMainHintVisible: Boolean get() = mainHintVisible

    /**
     * Starts empty and is replaced as a whole on each hints setup, so types missing from the
     * latest setup disappear; a value is null when that hint carries no content.
     */
    private var hintMap: Map<AppHintType, HintContent?> =
        mutableStateMapOf()

    override val hints: Map<AppHintType, HintContent?> get() = hintMap

    override suspend fun handleEvent(
        event: OtherViewModel.Event,
        notificationCallback: suspend (NotificationEvent) -> Unit,
    ) {
        // Event types not matched below fall into the else branch and are dropped with no state
        // change and no notification.
        when (event) {
            is OtherViewModel.Event.UpdateData -> {
                // UpdateData changes four properties at once and sends no notification.
                userName = event.userName
                isSettingsVisible = event.isAllowSettings
                isLicenseSettingsVisible = event.isAllowLicenseSettings
                isAllowLoadData = event.isAllowLoadData
            }

            is OtherViewModel.Event.UnloadSystemDataResult -> {
                // Every unload result, including Unloading, puts the screen back to USUAL before
                // the matching notification is sent.
                when (event) {
                    is OtherViewModel.Event.UnloadSystemDataResult.Unloading -> {
                        screenState = ScreenState.USUAL
                        notificationCallback(
                            NotificationEvent.UnloadSystemDataResult.Unloading
                        )
                    }

                    is OtherViewModel.Event.UnloadSystemDataResult.Failed -> {
                        screenState = ScreenState.USUAL
                        notificationCallback(
                            NotificationEvent.UnloadSystemDataResult.Failed(
                                event.failure
                            )
                        )
                    }

                    is OtherViewModel.Event.UnloadSystemDataResult.Success -> {
                        screenState = ScreenState.USUAL
                        notificationCallback(
                            NotificationEvent.UnloadSystemDataResult.Success
                        )
                    }
                }
            }

            is OtherViewModel.Event.Logout.Started ->
                notificationCallback(
                    NotificationEvent.Logout.InProcess
                )

            is OtherViewModel.Event.Logout.Approved ->
                notificationCallback(
                    NotificationEvent.Logout.Approved
                )

            is OtherViewModel.Event.Logout.Rejected ->
                notificationCallback(
                    NotificationEvent.Logout.Rejected(event.failure)
                )

            is OtherViewModel.Event.DeviceSystemInfo.Loaded ->
                notificationCallback(
                    NotificationEvent.DeviceSystemInfo.Loaded(
                        event.systemInfo
                    )
                )

            is OtherViewModel.Event.DeviceSystemInfo.Failed ->
                notificationCallback(
                    NotificationEvent.DeviceSystemInfo.Failed(
                        event.failure
                    )
                )

            is OtherViewModel.Event.UnloadDeviceSystemInfo.Failed ->
                notificationCallback(
                    NotificationEvent.UnloadDeviceSystemInfo.Failed(
                        event.failure
                    )
                )

            is OtherViewModel.Event.UnloadDeviceSystemInfo.Success ->
                notificationCallback(NotificationEvent.UnloadDeviceSystemInfo.Success)

            is OtherViewModel.Event.UnloadDeviceSystemInfo.Unloading ->
                notificationCallback(NotificationEvent.UnloadDeviceSystemInfo.Unloading)

            is OtherViewModel.Event.DeviceId ->
                handleDeviceIdEvent(
                    event, notificationCallback
                )

            is OtherViewModel.Event.Hints.Setup ->
                handleHintsSetupEvent(
                    event, notificationCallback
                )

            else -> {}
        }
    }

    private suspend fun handleHintsSetupEvent(
        event: OtherViewModel.Event.Hints.Setup,
        notificationCallback: suspend (NotificationEvent) -> Unit,
    ) {
        // find takes the first hint whose type is the main Other hint, and comparing with true
        // turns a missing hint into false: a list holding that hint with isNeedShowIcon true shows
        // the icon, while a list without it hides the icon.
        val mainHint = event.hints.find { it.type is AppHintType.Other.Main }
        mainHintVisible = mainHint?.isNeedShowIcon == true
        // If two hints share a type, associateBy keeps the later one's content.
        hintMap = event.hints.associateBy({ it.type }, { it.content })
        // The notification carries the full hint list as received, not the map built above.
        notificationCallback(
            NotificationEvent.Hints.ShowContent(event.hints)
        )
    }
}

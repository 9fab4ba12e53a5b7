/*
 * Defines the contract for the "other" screen's state holder: read-only properties a view renders,
 * plus a suspending handleEvent that takes an OtherViewModel.Event and reports outcomes through a
 * callback instead of returning them. NotificationEvent groups those outcomes into sealed
 * families, so a receiver can branch exhaustively with when. Three families (Logout,
 * UnloadSystemDataResult, UnloadDeviceSystemInfo) have an in-progress object, a success object and
 * a failure carrying a Failure.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.common.obj.hints.HintContent
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DeviceSystemInfoEntity
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class OtherScreenState(
) : BaseScreenState() {
    /**
     * The id gives each mode a fixed integer apart from its ordinal: USUAL is 0 and LOADING is 1.
     */
    enum class ScreenState(val id: Int) {
        USUAL(0), LOADING(1)
    }

    sealed class NotificationEvent {
        sealed class Hints : NotificationEvent() {
            data class ShowContent(val hints: List<AppUserHint>) : Hints()
        }

        sealed class DeviceSystemInfo : NotificationEvent() {
            data class Loaded(val systemInfo: DeviceSystemInfoEntity) : DeviceSystemInfo()
            data class Failed(val failure: Failure) : DeviceSystemInfo()
        }

        sealed class CopyToClipboard : NotificationEvent() {
            object Success : CopyToClipboard()
            object Failed : CopyToClipboard()
        }

        sealed class Logout : NotificationEvent() {
            object InProcess : Logout()
            object Approved : Logout()
            data class Rejected(val failure: Failure) : Logout()
        }

        sealed class UnloadSystemDataResult : NotificationEvent() {
            object Unloading : UnloadSystemDataResult()
            object Success : UnloadSystemDataResult()
            data class Failed(val failure: Failure) : UnloadSystemDataResult()
        }

        sealed class UnloadDeviceSystemInfo : NotificationEvent() {
            object Unloading : UnloadDeviceSystemInfo()
            object Success : UnloadDeviceSystemInfo()
            data class Failed(val failure: Failure) : UnloadDeviceSystemInfo()
        }
    }

    /**
     * Values are nullable, so a hint type can be a key while having no content.
     */
    abstract val hints: Map<AppHintType, HintContent?>
    abstract val userName: String
    abstract val screenState: ScreenState
    abstract val isLicenseSettingsVisible: Boolean
    abstract val isSettingsVisible: Boolean
    abstract val isAllowLoadData: Boolean
    abstract val isMainHintVisible: Boolean

    /**
     * Outcomes arrive only through notificationCallback, which suspends and can be called several
     * times while one event is handled.
     */
    abstract suspend fun handleEvent(
        event: OtherViewModel.Event,
        notificationCallback: suspend (NotificationEvent) -> Unit
    )
}

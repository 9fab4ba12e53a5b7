/*
 * Declares the abstract view model for this screen: a set of action methods that a subclass
 * implements, plus the sealed Event type that parameterizes BaseViewModel. Each action's outcomes
 * are modeled as nested Event subclasses, so results carry typed data or a Failure rather than raw
 * values.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import com.galnodex.datamobilex.common.obj.hints.AppUserHint
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DeviceSystemInfoEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class OtherViewModel : BaseViewModel<OtherViewModel.Event>() {
    abstract fun initialize()
    abstract fun logout()
    abstract fun unloadSystemData()
    abstract fun loadDeviceSystemInfo()
    abstract fun unloadDeviceSystemInfoIntoFile()
    abstract fun copyDeviceIdToClipboard()

    /**
     * Because Event and its nested groups are sealed, a `when` over them can be exhaustive, and
     * adding a new subclass forces every such `when` to handle it.
     */
    sealed class Event : VMEvent {
        data class UpdateData(
            val userName: String,
            val isAllowSettings: Boolean,
            val isAllowLicenseSettings: Boolean,
            val isAllowLoadData: Boolean
        ) : Event()

        sealed class Hints : Event() {
            data class Setup(val hints: List<AppUserHint>) : Hints()
        }

        sealed class Logout : Event() {
            object Started : Logout()
            object Approved : Logout()
            data class Rejected(val failure: Failure) : Logout()
        }

        // Unloading is a data-free in-progress state; only Success carries the resulting path.
        sealed class UnloadSystemDataResult : Event() {
            object Unloading : UnloadSystemDataResult()
            data class Success(val resultPath: String) : UnloadSystemDataResult()
            data class Failed(val failure: Failure) : UnloadSystemDataResult()
        }

        sealed class DeviceSystemInfo : Event() {
            data class Loaded(val systemInfo: DeviceSystemInfoEntity) : DeviceSystemInfo()
            data class Failed(val failure: Failure) : DeviceSystemInfo()
        }

        // Unlike UnloadSystemDataResult, Success here carries no path.
        sealed class UnloadDeviceSystemInfo : Event() {
            object Unloading : UnloadDeviceSystemInfo()
            object Success : UnloadDeviceSystemInfo()
            data class Failed(val failure: Failure) : UnloadDeviceSystemInfo()
        }

        // Neither copy outcome carries a Failure, unlike the other failure events.
        sealed class DeviceId : Event() {
            object CopyToClipboardSuccess : DeviceId()
            object CopyToClipboardFailed : DeviceId()
        }
    }
}

/*
 * Drives the "other" screen. Each public action starts a coroutine with launchOnMain, calls a use
 * case or provider, checks the Either result and reports both progress and outcome to the view
 * only through sendEvent. initialize sends the current user's name and rights and, when the
 * license requires it, the screen hints; the init block keeps that user data current by listening
 * for user changes on the activity event bus. A successful system data unload is followed by an
 * info send and then the deletion of service, network and crpt logs. Logout contacts the server
 * only in online accounting mode when offline mode is off; otherwise the signed user is cleared
 * locally.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.common.utils.ClipboardUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.interactors.DeleteNetworkLogsUseCase
import com.galnodex.datamobilex.domain.interactors.DeleteServiceLogsUseCase
import com.galnodex.datamobilex.domain.interactors.GetDeviceSystemInfoUseCase
import com.galnodex.datamobilex.domain.interactors.LogoutUseCase
import com.galnodex.datamobilex.domain.interactors.UnloadDeviceSystemInfoIntoFileUseCase
import com.galnodex.datamobilex.domain.interactors.UnloadSystemDataUseCase
import com.galnodex.datamobilex.domain.interactors.crpt.CrptLogsDeleter
import com.galnodex.datamobilex.domain.interactors.hints.GetHintsByScreenUseCase
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.SendUnloadSystemDataInfoUseCase
import com.galnodex.datamobilex.domain.interactors.UnloadSystemDataUseCaseParams

class OtherViewModelImpl(
    private val settingsManager: SettingsManager,
    private val activityEventBus: ActivityEventBus,
    private val sessionProvider: SessionProvider,
    internal val unloadSystemDataUseCase: UnloadSystemDataUseCase,
    internal val logoutUseCase: LogoutUseCase,
    internal val getDeviceSystemInfoUseCase: GetDeviceSystemInfoUseCase,
    internal val unloadDeviceSystemInfoIntoFileUseCase: UnloadDeviceSystemInfoIntoFileUseCase,
    private val licenseProvider: LicenseProvider,
    private val userRightsProvider: UserRightsProvider,
    private val deleteServiceLogsUseCase: DeleteServiceLogsUseCase,
    private val deleteNetworkLogsUseCase: DeleteNetworkLogsUseCase,
    private val sendUnloadSystemDataInfoUseCase: SendUnloadSystemDataInfoUseCase,
    private val deviceIdProvider: DeviceIdProvider,
    private val copyUtils: ClipboardUtils,
    private val getHintsByScreenUseCase: GetHintsByScreenUseCase,
    private val crptLogsDeleter: CrptLogsDeleter

) : OtherViewModel() {

    /**
     *  Функции ViewModel.
     */
    override fun initialize() {
        launchOnMain {
            // The name comes from the stored session and no id is passed, so the rights checks in
            // updateUser receive a null user id.
            val userName = settingsManager.session().userName
            updateUser(userName)
            // Hints are requested only after UpdateData has been sent, so a Setup event always
            // arrives after the user data.
            if (licenseProvider.isNeedShowHints()) loadHints()
        }
    }

    private suspend fun loadHints() {
        val result = withIo {
            getHintsByScreenUseCase.run(GetHintsByScreenUseCase.Params(AppHintType.Screen.Other))
        }
        // A Left result is dropped without any event, and an empty hint list also sends nothing.
        if (result is Either.Right) {
            val hints = result.b
            if (hints.isNotEmpty()) sendEvent(OtherViewModel.Event.Hints.Setup(hints))
        }
    }

    /**
     * userId defaults to null. initialize omits it, while the event bus listener passes the
     * changed user's id, so the same rights checks can give different answers for the two callers.
     */
    private suspend fun updateUser(userName: String, userId: String? = null) {
        sendEvent(
            OtherViewModel.Event.UpdateData(
                userName = userName,
                isAllowSettings = userRightsProvider.isAllowSettings(userId),
                isAllowLicenseSettings = userRightsProvider.isAllowLicenseSettings(userId),
                isAllowLoadData = licenseProvider.isAllowLoadData()
            )
        )
    }

    override fun unloadSystemData() {
        launchOnMain {
            // Unloading is sent before the work starts, and exactly one of Failed or Success
            // follows it.
            sendEvent(OtherViewModel.Event.UnloadSystemDataResult.Unloading)

            val result = withIo { unloadSystemDataUseCase.run(UnloadSystemDataUseCaseParams()) }
            if (result is Either.Left) {
                sendEvent(OtherViewModel.Event.UnloadSystemDataResult.Failed(result.a))
            }
            if (result is Either.Right) {
                val path = result.b
                // This call is awaited, but its result is discarded, so Success is still sent if
                // the info send fails.
                sendUnloadSystemDataInfoIfNeed()
                sendEvent(OtherViewModel.Event.UnloadSystemDataResult.Success(path))
                // Both deletions are launched only after a successful unload and are not awaited,
                // so they run independently of each other and after Success has been sent.
                deleteSystemLogs()
                deleteCrptLogs()
            }
        }
    }

    private fun deleteSystemLogs() {
        // If service log deletion returns Left, the network logs are kept.
        launchOnIo {
            val result = deleteServiceLogsUseCase.run(UseCase.None)
            // Network logs are removed only after the service logs were deleted
            if (result is Either.Right) {
                deleteNetworkLogsUseCase.run(UseCase.None)
            }
        }
    }

    private fun deleteCrptLogs() {
        launchOnIo {
            crptLogsDeleter.run()
        }
    }

    private suspend fun sendUnloadSystemDataInfoIfNeed() {
        // Any failure from this use case is ignored by the caller.
        withIo { sendUnloadSystemDataInfoUseCase.run(SendUnloadSystemDataInfoUseCase.Params()) }
    }

    override fun logout() {
        launchOnMain {
            // Example: type ONLINE with isOfflineMode false sends Started and then calls the
            // server. ONLINE with isOfflineMode true, or any other accounting type, clears the
            // user and approves without a server call.
            if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE &&
                !settingsManager.app().isOfflineMode
            ) {
                sendEvent(OtherViewModel.Event.Logout.Started)
            } else {
                sessionProvider.clearSignedUser()
                sendEvent(OtherViewModel.Event.Logout.Approved)
                // The return skips the server logout below.
                return@launchOnMain
            }

            val result = withIo { logoutUseCase.run(UseCase.None) }
            if (result is Either.Left) {
                val failure = result.a
                // Only LogoutRejected keeps the user signed in. Any other failure still clears the
                // session and approves the logout, so a failed request logs the user out locally.
                if (failure == Failure.FeatureFailure.LogoutRejected) {
                    sendEvent(OtherViewModel.Event.Logout.Rejected(failure))
                } else {
                    sessionProvider.clearSignedUser()
                    sendEvent(OtherViewModel.Event.Logout.Approved)
                }
            }
            if (result is Either.Right) {
                sessionProvider.clearSignedUser()
                sendEvent(OtherViewModel.Event.Logout.Approved)
            }
        }
    }

    override fun loadDeviceSystemInfo() {
        launchOnMain {
            // Unlike the unload actions, this one sends no progress event before the call.
            val result = withIo { getDeviceSystemInfoUseCase.run(GetDeviceSystemInfoUseCase.Params) }
            if (result is Either.Left) {
                sendEvent(OtherViewModel.Event.DeviceSystemInfo.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(OtherViewModel.Event.DeviceSystemInfo.Loaded(result.b))
            }
        }
    }

    override fun unloadDeviceSystemInfoIntoFile() {
        launchOnMain {
            sendEvent(OtherViewModel.Event.UnloadDeviceSystemInfo.Unloading)
            val result = withIo {
                unloadDeviceSystemInfoIntoFileUseCase.run(UnloadDeviceSystemInfoIntoFileUseCase.Params)
            }
            if (result is Either.Left) {
                sendEvent(OtherViewModel.Event.UnloadDeviceSystemInfo.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(OtherViewModel.Event.UnloadDeviceSystemInfo.Success)
            }
        }
    }

    override fun copyDeviceIdToClipboard() {
        launchOnMain {
            val deviceId = deviceIdProvider.getDeviceId()
            // The boolean returned by the clipboard helper alone decides which of the two events
            // is sent.
            if (copyUtils.copyTextToClipboard(deviceId)) {
                sendEvent(OtherViewModel.Event.DeviceId.CopyToClipboardSuccess)
            } else {
                sendEvent(OtherViewModel.Event.DeviceId.CopyToClipboardFailed)
            }
        }
    }

    init {
        launchOnMain {
            // collect suspends for as long as its coroutine lives, so this coroutine stays busy
            // with the bus. Any event other than UserChanged is ignored, and a UserChanged with a
            // null user is skipped.
            activityEventBus.eventFlow.collect {
                if (it is AppEvent.UserChanged) {
                    it.user?.let { user -> updateUser(user.userName, user.id) }
                }
            }
        }
    }
}

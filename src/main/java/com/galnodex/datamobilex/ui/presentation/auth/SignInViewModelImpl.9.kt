package com.galnodex.datamobilex.ui.presentation.auth

import androidx.work.WorkInfo
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.data.update.AppLocalUpdateInfo
import com.galnodex.datamobilex.data.update.AppRemoteUpdateInfo
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase

class SignInViewModelImpl(
    private val activityEventBus: ActivityEventBus,
    private val appBuildInfo: AppBuildInfo,
    private val initStepList: MutableList<StepType.Init>,
    // COMMAND_USE_CASES
    private val checkCloudSystemDataAndUnloadIfNeedUseCase: CheckCloudSystemDataAndUnloadIfNeedUseCase,
    private val installLastUpdateInBackgroundUseCase: Lazy<InstallLastUpdateInBackgroundUseCase>,
    private val installLastUpdateInWorkUseCase: Lazy<InstallLastUpdateInWorkUseCase>,
    private val updateSidesUseCase: Lazy<UpdateSidesUseCase>,
) : SignInViewModel() {

    private suspend fun checkCloudSystemDataAndUnloadIfNeed() {
        withIo {
            val params = CheckCloudSystemDataAndUnloadIfNeedUseCase.Params(CheckCloudSystemDataAndUnloadListener(this@SignInViewModelImpl))
            checkCloudSystemDataAndUnloadIfNeedUseCase.run(params)
        }
        // Sent only after the IO check returns.
        sendEvent(Event.UnloadSystemData.Finished)
    }

    internal suspend fun onLoginSuccess(user: UserEntity, needOpenLicense: Boolean = false) {
        sendEvent(Event.CheckDataAfterSignIn.InProcess)

        var needCompleteUnloadSession = false
        withIo {
            if (dataSourceMode.isOnline()) {
                updateSidesUseCase.value.run()
                    .collect(::handleFailCheckingDesStatus)

                // The trusted flag is raised only while the queues are processed and uploaded
                // online, then lowered; in offline mode it is left raised.
                setTrustedOnDesOnlineMode(true)
                processQueueIn()
                processUnloadSessionsQueueIn()
                unloadSessionAndUserOperationsToDesIo().collect(
                    onSuccess = { sessions ->
                        needCompleteUnloadSession = !sessions.isEmpty() || needCompleteUnloadSession
                    },
                )
                setTrustedOnDesOnlineMode(false)
            } else {
                setTrustedOnDesOnlineMode(true)
            }
        }
        // Listeners learn of the new user only after all IO work is done, before main is opened.
        activityEventBus.sendEvent(AppEvent.UserChanged(user))
        sendEvent(Event.CheckDataAfterSignIn.Finished)
        sendEvent(Event.OpenMain(needOpenLicense, needCompleteUnloadSession))
    }

    override fun installLastUpdate(
        isDownloadUpdateInProgress: () -> Boolean,
    ) {
        launchOnMain {
            val installLastUpdateInWork = withIo { installLastUpdateInWorkUseCase.value.run() }
            // The background install runs only when the install through work fails, after the UI
            // is told no installation is available.
            if (installLastUpdateInWork is Either.Left) {
                sendEvent(Event.AppUpdate.InstallationAvailable(false))
                launchOnIo {
                    installLastUpdateInBackgroundUseCase.value.run(
                        isDownloadUpdateInProgress = isDownloadUpdateInProgress,
                    )
                }
            }
        }
    }

    override fun checkForUpdatesIfNeeded(isDownloadUpdateInProgress: () -> Boolean, workInfoList: List<WorkInfo>?) {
        if (!appBuildInfo.isAllowAppUpdates()) return

        // Only the first WorkInfo is checked; a null or empty list counts as unfinished, so
        // nothing happens.
        val isWorkFinished = workInfoList?.firstOrNull()?.state?.isFinished == true
        if (isWorkFinished) {
            // With init steps still pending, the update check is queued as a step instead of
            // running now, and added only once.
            if (initStepList.isEmpty()) {
                checkForUpdates(isDownloadUpdateInProgress)
            } else if (!initStepList.contains(StepType.Init.RequestUpdate)) {
                initStepList.add(StepType.Init.RequestUpdate)
            }
        }
    }

    override fun checkForUpdates(
        isDownloadUpdateInProgress: () -> Boolean,
    ) {
        launchOnMain {
            // Checked again here because this is also called directly, not only through
            // checkForUpdatesIfNeeded; the init sequence still advances.
            if (!appBuildInfo.isAllowAppUpdates()) {
                performInitNextStep()
                return@launchOnMain
            }

            val update = withIo { checkAppUpdateInWorkUseCase.value.run() }
            if (update is Either.Left) {
                sendEvent(Event.AppUpdate.InstallationAvailable(false))
                performInitNextStep()
                return@launchOnMain
            }
            val updateInfo = (update as? Either.Right)?.b ?: return@launchOnMain
            if (updateInfo.available) {
                if (updateInfo is AppLocalUpdateInfo) {
                    // Let's install if a local file is available.
                    sendEvent(Event.AppUpdate.InstallationAvailable(true))
                    performInitNextStep()
                } else if (updateInfo is AppRemoteUpdateInfo) {
                    // No event is sent while a download is already running.
                    if (!isDownloadUpdateInProgress()) {
                        // Let's download if a local file is NOT available.
                        sendEvent(Event.AppUpdate.NewVersionAvailable)
                    }
                }
            } else {
                sendEvent(Event.AppUpdate.InstallationAvailable(false))
                performInitNextStep()
            }
        }
    }
}

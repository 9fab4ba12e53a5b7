package com.galnodex.datamobilex.ui.presentation.auth

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.common.utils.ClipboardUtils
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppEvent
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/**
 * Only the SavedStateHandle is supplied at creation time. All other dependencies are injected.
 */
class SignInViewModelImpl @AssistedInject constructor(
    authUseCases: AuthUseCases,
    userUseCases: UserUseCases,
    userProvider: UserProvider,
    eventBus: EventBus,
    private val activityEventBus: ActivityEventBus,
    primaryKeysCache: PrimaryKeysCache,
    taskCache: TaskCache,
    commonCacheManager: CommonCacheManager,
    commandExecWorker: CommandExecWorkerAdapter,
    private val licenseProvider: LicenseProvider,
    private val deviceIdProvider: DeviceIdProvider,
    private val settingsDS: SettingsDataSource,
    licenseDS: LicenseDataSource,
    batteryProvider: BatteryProvider,
    systemInfoProvider: SystemInfoProvider,
    systemAssetProvider: SystemAssetProvider,
    ssActionConfig: SSActionConfig,
    errorResolver: ErrorResolver,
    private val preferencesHelper: PreferencesHelper,
    private val fileProviderUtils: FileProviderUtils,
    private val copyUtils: ClipboardUtils,
    @Assisted savedStateHandle: SavedStateHandle
) : SignInViewModel(
    authUseCases,
    userUseCases,
    userProvider,
    eventBus,
    activityEventBus,
    primaryKeysCache,
    taskCache,
    commonCacheManager,
    commandExecWorker,
    licenseProvider,
    licenseDS,
    batteryProvider,
    systemInfoProvider,
    systemAssetProvider,
    ssActionConfig,
    errorResolver,
    savedStateHandle,
) {

    override fun downloadAppUpdate() {
        launchOnMain {
            // Installation availability is cleared before the download starts.
            sendEvent(Event.AppUpdate.InstallationAvailable(false))
            sendEvent(Event.AppUpdate.Download)
        }
    }

    override fun incomingMessage(notificationMessage: String?) {
        // Null and empty messages are dropped without any event.
        notificationMessage?.takeIf { it.isNotEmpty() }?.let { message ->
            launchOnIo { sendEvent(Event.IncomingMessage(message)) }
        }
    }

    override fun enableLicenseByFileFromDemo() {
        launchOnMain {
            sendEvent(Event.EnableLicenseByFileFromDemo.InProcess)
            // The demo-to-file license work runs on the IO dispatcher. Both outcomes call
            // performInitNextStep, so a failed switch still lets initialization continue.
            when (val result = withIo { enableLicenseByFileFromDemoWork() }) {
                is Either.Left -> {
                    sendEvent(Event.EnableLicenseByFileFromDemo.Failed(result.a))
                    performInitNextStep()
                }
                is Either.Right -> {
                    // The new license and work mode go out on the activity bus before Finished is
                    // sent to this screen.
                    activityEventBus.sendEvent(
                        AppEvent.LicenseChanged(
                            licenseProvider.license(),
                            licenseSettings.workMode
                        )
                    )
                    sendEvent(Event.EnableLicenseByFileFromDemo.Finished)
                    performInitNextStep()
                }
            }
        }
    }


    override fun copyDeviceIdToClipboard() {
        launchOnMain {
            val deviceIdText = deviceIdProvider.getDeviceId()
            val result = copyUtils.copyTextToClipboard(deviceIdText)
            if (result) {
                sendEvent(Event.DeviceId.CopyToClipboardSuccess)
            } else {
                sendEvent(Event.DeviceId.CopyToClipboardFailed)
            }
        }
    }

    override fun onLanguageChanged(language: Language) {
        launchOnMain {
            // The language is applied on IO before LanguageChanged is sent, so observers of the
            // event see it already in effect.
            withIo {
                applyLanguage(language)
            }
            sendEvent(Event.LanguageChanged(language))
        }
    }

    override fun signIn(userName: String) {
        launchOnMain {
            when (val result = withIo { checkPasswordRequired(userName) }) {
                is Either.Right -> {
                    // A Right of true signs in at once with an empty password. False asks the user
                    // for a password instead.
                    if (result.b) {
                        signIn(userName, "")
                    } else {
                        sendEvent(Event.NeedPasswordForSignIn)
                    }
                }
                is Either.Left -> sendEvent(Event.CheckPasswordFailure(result.a))
            }
        }
    }

}

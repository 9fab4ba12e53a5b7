/*
 * Runs splash-screen startup and reports each stage as an event. initApp runs initialization on
 * the IO dispatcher and passes this view model in as its listener, so progress returns through
 * onInitAppStateChanged. After initialization, the cloud config may be loaded, then app access is
 * checked, and success routes to the welcome or sign page. Failures returned as Left become Fail
 * events, except root denial, which goes to the activity event bus. Exceptions thrown by the
 * coroutine are caught by its completion handler.
 */
package com.galnodex.datamobilex.ui.presentation.splash

import com.galnodex.datamobilex.common.obj.GenerateDeviceIdException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.CloudAccountManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.app.CheckAppAccessUseCase
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.datamobilex.domain.interactors.cloud.config.LoadAndApplyCloudConfigUseCase

class SplashViewModelImpl(
    private val activityEventBus: ActivityEventBus,
    private val settingsManager: SettingsManager,
    private val initApplicationUseCase: InitApplicationUseCase,
    private val cloudAccountManager: CloudAccountManager,
    private val licenseProvider: LicenseProvider,
    private val loadAndApplyCloudConfigUseCase: LoadAndApplyCloudConfigUseCase,
    private val checkAppAccessUseCase: CheckAppAccessUseCase,
) : SplashViewModel() {

    /**
     * StartInit is posted before initialization is started.
     */
    override fun initialize() {
        launchOnMain { sendEvent(Event.Loading.StartInit) }
        initApp()
    }

    /**
     * Initialization calls this from inside the withIo block, so each state is mapped to its
     * loading event and posted through launchOnMain.
     */
    override fun onInitAppStateChanged(state: InitAppListener.State) {
        launchOnMain {
            sendEvent(
                when (state) {
                    InitAppListener.State.SYSTEM_BACKUP -> Event.Loading.SystemBackUp
                    InitAppListener.State.LOAD_DB -> Event.Loading.Db
                    InitAppListener.State.VERIFY_LOCAL_REPOSITORY -> Event.Loading.VerifyLocalRepository
                    InitAppListener.State.LOAD_SUCCESS -> Event.Loading.LoadSuccess
                    InitAppListener.State.COMMON -> Event.Loading.Initial
                }
            )
        }
    }

    private fun initApp() {
        launchOnMain {
            sendEvent(Event.CheckLicense.InProcess)
            // A Left from initialization is passed straight through, so neither the cloud config
            // nor the access check runs after a failed init.
            val result = withIo {
                // Step 1: initialize the application, then apply the cloud config if needed.
                val initResult = when (val initAppResult = initApplicationUseCase.run(InitApplicationUseCase.Params(listener = this@SplashViewModelImpl))) {
                    is Either.Left -> Either.Left(initAppResult.a)
                    is Either.Right -> {
                        // The outcome of loading the cloud config is not examined, so
                        // initialization continues to the access check either way.
                        checkCloudConfigIfNeed()
                        initAppResult.b.toRight()
                    }
                }
                // Step 2: check app access.
                when (initResult) {
                    is Either.Left -> Either.Left(initResult.a)
                    is Either.Right -> checkAppAccess()
                }
            }
            if (result is Either.Left<Failure>) {
                // Root denial goes to the activity event bus, while every other failure is shown
                // by this screen as a Fail event.
                if (result.a is Failure.App.AccessDenied.ByRoot) {
                    activityEventBus.sendEvent(AppEvent.AccessDenied.ByRoot)
                } else {
                    sendEvent(Event.Fail(result.a))
                }
            }
            if (result is Either.Right<UseCase.None>) onInitFinished()
        }.invokeOnCompletion { error: Throwable? ->
            launchOnMain {
                // A non-null error means the launched block threw instead of returning an Either.
                // A GenerateDeviceIdException becomes a license GenerateId failure, and any other
                // throwable is wrapped as an unknown failure.
                if (error != null) {
                    if (error is GenerateDeviceIdException) {
                        sendEvent(Event.Fail(Failure.License.GenerateId))
                    } else {
                        sendEvent(Event.Fail(Failure.MainFailure.UnknownFailure(error)))
                    }
                }
            }
        }
    }

    private suspend fun checkCloudConfigIfNeed() {
        // The cloud config is loaded only for a signed-in account whose license is not lifetime.
        if (cloudAccountManager.isSignedIn() && !licenseProvider.license().isAnyLifetime()) {
            loadAndApplyCloudConfigUseCase.run()
        }
    }

    private suspend fun checkAppAccess(): Either<Failure, UseCase.None> =
        checkAppAccessUseCase.run()

    private fun onInitFinished() {
        // On first launch the user goes to the welcome page, and on every later launch to the sign
        // page.
        val event = if (settingsManager.app().isFirstLaunch) {
            Event.Completion.StartWelcomePage
        } else {
            Event.Completion.StartSignPage
        }
        launchOnMain {
            sendEvent(event)
        }
    }
}

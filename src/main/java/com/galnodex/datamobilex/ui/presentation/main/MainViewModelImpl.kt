/*
 * Drives the main screen by turning settings, license, profile and session state into Events that
 * reach the screen through sendEvent. Most work runs in launchOnMain coroutines, with blocking
 * calls moved to IO through withIo or withContext. At initialize it reports user rights,
 * subscribes to cloud license events and checks the stored session and the startup template. Later
 * UI calls handle profiles, offline and online mode, logout and book loading. Offline mode is a
 * flag in the app settings: it is saved with saveApp and broadcast on activityEventBus, and a
 * successful online sync clears it.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.lifecycle.Lifecycle
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AutoloadBooksType
import com.galnodex.datamobilex.common.enums.OpenOnRunAppForms
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.remote.cloud.CloudEvent
import com.galnodex.datamobilex.core.remote.cloud.CloudLicenseManager
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.domain.interactors.LogoutUseCase
import com.galnodex.datamobilex.domain.interactors.arts.UnloadUpdatedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.features.main.FindTemplateForOpenWhenLogInUseCase
import com.galnodex.datamobilex.ui.presentation.main.MainViewModel.Event.FindTemplate
import com.galnodex.datamobilex.ui.presentation.main.MainViewModel.Event.Logout
import com.galnodex.datamobilex.ui.presentation.main.MainViewModel.Event.Synchronize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModelImpl(
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val cloudLicenseManager: CloudLicenseManager,
    private val findTemplateForOpenWhenLogInUseCase: FindTemplateForOpenWhenLogInUseCase,
    private val logoutUseCase: LogoutUseCase,
    private val sessionProvider: SessionProvider,
    private val userRightsProvider: UserRightsProvider,
    private val appProfilesManager: AppProfilesManager,
    private val unloadUpdatedArtsUseCase: UnloadUpdatedArtsUseCase,
    private val activityEventBus: ActivityEventBus
) : MainViewModel() {

    /**
     * The three steps run in order in one coroutine. startCloudStateCheck launches its own
     * collector and returns at once, so verifySystemData does not wait for any cloud event.
     */
    override fun initialize() {
        launchOnMain {
            checkUserRights()
            startCloudStateCheck()
            verifySystemData()
        }
    }

    override fun loadActiveProfile() {
        launchOnMain {
            // The second flag is true only when more than one profile exists and the app is not in
            // demo mode. For example, two profiles in demo mode give false, and one profile
            // outside demo mode also gives false.
            sendEvent(
                Event.ActiveAppProfileLoaded(
                    appProfilesManager.getActiveProfile(),
                    appProfilesManager.getAll().size > 1 && !licenseProvider.isDemoMode()
                )
            )
        }
    }

    private suspend fun checkUserRights() {
        sendEvent(Event.UserRightsUpdated(userRightsProvider.isAllowDocs()))
    }

    private fun startCloudStateCheck() {
        launchOnMain {
            // The collector runs in its own coroutine for as long as the flow keeps emitting.
            // CHECK, OFFLINE_CHECK and CHECK_SUCCESS are dropped, and every other event reaches
            // the screen as a license warning.
            cloudLicenseManager.eventFlow.collect { event ->
                if ((event != CloudEvent.CHECK)
                    && (event != CloudEvent.OFFLINE_CHECK)
                    && (event != CloudEvent.CHECK_SUCCESS)
                ) {
                    sendEvent(
                        Event.ShowLicenseWarning(event)
                    )
                }
            }
        }

        // Whether the manager runs depends on isNeedCheckCloud. When no cloud check is needed it
        // is stopped here, so no further checks are made.
        if (licenseProvider.isNeedCheckCloud()) {
            cloudLicenseManager.start()
        } else {
            cloudLicenseManager.stop()
        }
    }

    override fun processCloudStateCheck(event: Lifecycle.Event) {
        // Lifecycle events are ignored entirely when no cloud check is needed. Otherwise resume
        // starts checking, pause stops it and destroy resets the manager state.
        if (licenseProvider.isNeedCheckCloud()) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> cloudLicenseManager.start()
                Lifecycle.Event.ON_PAUSE -> cloudLicenseManager.stop()
                Lifecycle.Event.ON_DESTROY -> cloudLicenseManager.resetState()
                else -> {
                    // Do nothing
                }
            }
        }
    }

    private suspend fun verifySystemData() {
        withContext(Dispatchers.IO) {
            // An empty or "default" user name is treated as having no signed-in session. The
            // screen is sent to sign-in, and the template lookup below is skipped.
            if (settingsManager.session().userName in arrayOf(
                    "", "default"
                )
            ) {
                sendEvent(Event.UnauthorizedMoveToSignInScreen)
                return@withContext
            }

            // The template lookup runs only when the startup form is TEMPLATE_FORM and a template
            // id is stored.
            if (settingsManager.docs().formOpeningOnRunApp == OpenOnRunAppForms.TEMPLATE_FORM
                && settingsManager.docs().openTemplateOnLoginId != null
            ) {
                val templateUid = settingsManager.docs().openTemplateOnLoginId ?: ""
                // The user id is null when there is no signed user, and it is passed to the use
                // case as it is.
                val signedUserPerformerId = sessionProvider.getSignedUser()?.user?.id

                findTemplateForOpenWhenLogInUseCase.run(
                    FindTemplateForOpenWhenLogInUseCase.Params(
                        openTemplateOnLoginId = templateUid,
                        userId = signedUserPerformerId
                    )
                ).also { result ->
                    when (result) {
                        is Either.Right -> {
                            sendEvent(FindTemplate.Success(result.b))
                        }

                        is Either.Left -> {
                            // TemplateNotFound produces no event. Any other failure is reported to
                            // the screen as FindTemplate.Fail.
                            if (result.a !is Failure.MainFailure.TemplateNotFound) {
                                sendEvent(FindTemplate.Fail(result.a))
                            }
                        }
                    }
                }
            }
        }
    }

    override fun applyOnlineMode() {
        launchOnMain {
            // InProcess is sent before the upload, so the screen learns that synchronization has
            // started before any result arrives.
            sendEvent(Synchronize.InProcess)

            withIo { unloadUpdatedArtsUseCase.run(UnloadUpdatedArtsUseCase.Params(false)) }
                .also { result ->
                    when (result) {
                        is Either.Left -> {
                            sendEvent(Synchronize.Failed(result.a))
                        }
                        is Either.Right -> {
                            sendEvent(Synchronize.Success)
                            // On success, offline mode is switched off and saved, and the change
                            // is broadcast on the activity bus.
                            onCommitSynchronize()
                        }
                    }
                }
        }
    }

    override fun applyOfflineMode() {
        // The settings object returned by app() is changed in place and then saved. The bus event
        // lets the activity react to the new mode.
        settingsManager.app().apply {
            isOfflineMode = true
            settingsManager.saveApp(this)
        }
        activityEventBus.sendEvent(AppEvent.OfflineModeChanged(true))
    }

    override fun onCommitSynchronize() {
        settingsManager.app().apply {
            isOfflineMode = false
            settingsManager.saveApp(this)
        }
        activityEventBus.sendEvent(AppEvent.OfflineModeChanged(false))
    }

    override fun logout() {
        launchOnMain {
            // A server logout is tried only when accounting exchange is ONLINE and the app is not
            // in offline mode. In every other case the signed user is cleared locally and logout
            // is approved at once.
            if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE &&
                !settingsManager.app().isOfflineMode
            ) {
                sendEvent(Logout.Started)
            } else {
                sessionProvider.clearSignedUser()
                sendEvent(Logout.Approved)
                return@launchOnMain
            }

            withIo { logoutUseCase.run(UseCase.None) }
                .also { result ->
                when (result) {
                    is Either.Left -> {
                        val failure = result.a
                        // Only LogoutRejected keeps the user signed in. Any other failure clears
                        // the session and approves logout, exactly as success does.
                        if (failure == Failure.FeatureFailure.LogoutRejected) {
                            sendEvent(Logout.Rejected(failure))
                        } else {
                            sessionProvider.clearSignedUser()
                            sendEvent(Logout.Approved)
                        }
                    }
                    is Either.Right -> {
                        sessionProvider.clearSignedUser()
                        sendEvent(Logout.Approved)
                    }
                }

            }
        }
    }

    override fun loadAppProfiles() {
        launchOnMain {
            sendEvent(
                Event.AppProfilesLoaded(
                    appProfilesManager.getAll(),
                    appProfilesManager.getActiveProfile()
                )
            )
        }
    }

    override fun changeAppProfile(profile: AppProfile) {
        launchOnMain {
            // AppProfileChanged is sent only after setActiveTo has returned on the IO dispatcher.
            withIo { appProfilesManager.setActiveTo(profile, false) }
            sendEvent(Event.AppProfileChanged)
        }
    }

    override fun cancelCheckNewData() {
        launchOnMain {
            sendEvent(Event.CancelLoadData)
        }
    }

    override fun openLoadDataScreenAndStartLoad() {
        launchOnMain {
            sendEvent(Event.OpenLoadDataScreenAndStartLoad(DO_BACK_AFTER_FINISH_IN_MILLIS))
        }
    }

    override fun loadBooks() {
        // DIALOG asks the user before loading, and AUTOMATIC opens the load screen and starts
        // loading at once. Any other type does nothing.
        when(settingsManager.general().autoloadBooksType) {
            AutoloadBooksType.DIALOG -> launchOnMain {
                sendEvent(Event.ShowLoadBooksDialog)
            }
            AutoloadBooksType.AUTOMATIC -> openLoadDataScreenAndStartLoad()
            else -> {}
        }
    }

    companion object {
        /**
         * Delay in milliseconds passed with OpenLoadDataScreenAndStartLoad; 10000L is ten seconds.
         */
        private const val DO_BACK_AFTER_FINISH_IN_MILLIS = 10000L
    }
}

/*
 * Runs the sign-in screen. On initialize it stops cloud license checking, loads profiles and
 * users, and then works through a queue of start-up steps; a sign-in tap starts a second queue of
 * checks that ends in the actual sign-in. Both queues are mutable lists taken from the front by
 * performInitNextStep and performSignInNextStep. A step either calls its next-step method itself,
 * or sends an event to the UI and stops until a later callback (a confirmation, a two-factor code,
 * a trial or review action) resumes the queue. Use-case calls run through withIo and events are
 * sent from the launched coroutines. Much of the step work is done by extension helpers, which
 * reach the internal dependencies, the users list and licenseSettings.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.common.enums.ReviewCompleteType
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.common.enums.userexperience.OperationStatisticsExchangeType
import com.galnodex.datamobilex.common.extensions.isDefault
import com.galnodex.datamobilex.common.extensions.toMillis
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.isHasAnyData
import com.galnodex.datamobilex.common.utils.ClipboardUtils
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.isOfflineModeTrigger
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseModules
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseSubscriptionType
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.CloudAccountManager
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.cloud.CloudLicenseManager
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.update.AppLocalUpdateInfo
import com.galnodex.datamobilex.data.update.AppRemoteUpdateInfo
import com.galnodex.datamobilex.data.update.CheckForUpdateUseCase
import com.galnodex.datamobilex.data.update.InstallLastUpdateUseCase
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.domain.entities.settings.AppSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.CloudConfigSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.LicenseSettingsEntity
import com.galnodex.datamobilex.domain.interactors.IsUserHasPasswordUseCase
import com.galnodex.datamobilex.domain.interactors.SignInUseCase
import com.galnodex.datamobilex.domain.interactors.app.CheckAppAccessUseCase
import com.galnodex.datamobilex.domain.interactors.cloud.auth.AuthInCloudByTwoFactorCodeUseCase
import com.galnodex.datamobilex.domain.interactors.cloud.auth.AuthInCloudUseCase
import com.galnodex.datamobilex.domain.interactors.cloud.config.LoadAndApplyCloudConfigUseCase
import com.galnodex.datamobilex.domain.interactors.license.ChangeLicenseWorkModeUseCase
import com.galnodex.datamobilex.domain.interactors.license.CheckAppLicenseAccessUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivateTrialLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckTrialLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ImportCloudSettingsUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.LoginCloudByPinCodeUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.RegisterInCloudUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.review.SendReviewToCloudUseCase
import com.galnodex.datamobilex.domain.interactors.license.lifetime.GetLifetimeLicenseSupportAtStateUseCase
import com.galnodex.datamobilex.domain.interactors.load.GetIsNewDataUseCase
import com.galnodex.datamobilex.domain.interactors.signIn.GetUsersUseCase
import com.galnodex.datamobilex.domain.interactors.signIn.IsCorrectUserPasswordUseCase
import com.galnodex.datamobilex.domain.interactors.signIn.SignInBarcodeScanHandler
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase
import com.galnodex.datamobilex.ui.presentation.auth.SignInViewModel.Event.AuthInCloudByCode
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref

/**
 * View model of the sign-in screen.
 *
 * The dependencies are internal, not private, because the step helpers of this screen
 * (checkCloudBlock, loginSuccessCoroutine ...) are extension functions in files of their own.
 */
class SignInViewModelImpl(
    internal val settingsManager: SettingsManager,
    internal val cloudAccountManager: CloudAccountManager,
    internal val activityEventBus: ActivityEventBus,
    internal val getUsersUseCase: GetUsersUseCase,
    internal val licenseProvider: LicenseProvider,
    internal val sessionProvider: SessionProvider,
    internal val logger: Logger,
    internal val cloudLicenseManager: CloudLicenseManager,
    internal val signInUseCase: SignInUseCase,
    internal val installLastUpdateUseCase: InstallLastUpdateUseCase,
    internal val signInBarcodeScanHandler: SignInBarcodeScanHandler,
    internal val checkAppLicenseAccessUseCase: CheckAppLicenseAccessUseCase,
    internal val initCloudLicenseUseCase: InitCloudLicenseUseCase,
    internal val localStorageRepository: LocalStorageRepository,
    internal val changeLicenseWorkModeUseCase: ChangeLicenseWorkModeUseCase,
    internal val deviceIdProvider: DeviceIdProvider,
    internal val checkForUpdateUseCase: CheckForUpdateUseCase,
    internal val copyUtils: ClipboardUtils,
    internal val checkTrialLicenseUseCase: CheckTrialLicenseUseCase,
    internal val importCloudSettingsUseCase: ImportCloudSettingsUseCase,
    internal val registerCloudAccountUseCase: RegisterInCloudUseCase,
    internal val activateTrialUseCase: ActivateTrialLicenseUseCase,
    internal val appBuildInfo: AppBuildInfo,
    internal val isUserHasPasswordUseCase: IsUserHasPasswordUseCase,
    internal val isCorrectUserPasswordUseCase: IsCorrectUserPasswordUseCase,
    internal val appProfilesManager: AppProfilesManager,
    internal val userRightsProvider: UserRightsProvider,
    internal val checkCloudSystemDataAndUnloadIfNeedUseCase: CheckCloudSystemDataAndUnloadIfNeedUseCase,
    internal val loginCloudByPinCodeUseCase: LoginCloudByPinCodeUseCase,
    internal val getLifetimeLicenseSupportAtStateUseCase: GetLifetimeLicenseSupportAtStateUseCase,
    internal val sendReviewToCloudUseCase: SendReviewToCloudUseCase,
    internal val remoteExchangeProvider: RemoteExchangeProvider,
    internal val getIsNewDataUseCase: GetIsNewDataUseCase,
    internal val loadAndApplyCloudConfigUseCase: LoadAndApplyCloudConfigUseCase,
    internal val authInCloudUseCase: AuthInCloudUseCase,
    internal val authInCloudByTwoFactorCodeUseCase: AuthInCloudByTwoFactorCodeUseCase,
    internal val checkAppAccessUseCase: CheckAppAccessUseCase,
    internal val operationStatisticsManager: OperationStatisticsManager
) : SignInViewModel() {

    // Null until the user starts a sign-in; the steps that need it send nothing while it is null.
    private var signData: SignInViewModel.SignData? = null
    // Queue of start-up steps. fillInitSteps fills it in a fixed order and performInitNextStep
    // takes steps from the front; checkForUpdatesIfNeeded may append RequestUpdate later while
    // steps are still waiting.
    private val initStepList = mutableListOf<StepType.Init>()
    // Queue of sign-in checks, rebuilt by every signIn(userName, password). A step that passes
    // calls performSignInNextStep, so the list loses one entry per passed check until Sign runs or
    // a step stops on a failure or a UI request.
    private val signInStepList = mutableListOf<StepType.SignIn>()

    // Filled by loadUsers and internal so the extension helpers can read it. Both openSettings
    // overloads look users up here by userName and take the first match if names repeat.
    internal val users = mutableListOf<UserEntity>()

    // These getters call the settings manager on every access, so each read returns whatever the
    // manager returns at that moment. Code that changes an entity first keeps the result in a
    // local, so that the change and the save act on one object.
    internal val licenseSettings: LicenseSettingsEntity get() = settingsManager.license()
    private val appSettings: AppSettingsEntity get() = settingsManager.app()
    private val cloudConfigSettings: CloudConfigSettingsEntity get() = settingsManager.cloudConfig()

    // Serializes sign-in taps: a second signIn suspends until the first has set signData, rebuilt
    // the queue and run its steps to the point where a step stops for the UI or hands off to
    // signInDirectly.
    private val signInMutex = Mutex()

    // The order matters: cloud license checking is stopped and reset first, then the Init and
    // UserSuggestions events go out, and only then are the start-up steps built from the current
    // license and settings and the first one run.
    override fun initialize() {
        launchOnMain {
            stopCloudStateCheck()
            loadData()
            fillInitSteps()
            performInitNextStep()
        }
    }

    private fun stopCloudStateCheck() {
        // stop comes before resetState, so the state is cleared only after checking has been told
        // to halt.
        cloudLicenseManager.stop()
        cloudLicenseManager.resetState()
    }

    private suspend fun loadData() {
        // InProcess and Finished bracket both loads; Finished is sent even when the user load
        // failed and only DbCorrupted was reported.
        sendEvent(Event.LoadData.InProcess)
        loadFields()
        loadUsers()
        sendEvent(Event.LoadData.Finished)
    }

    private suspend fun loadFields() {
        // The profile list is read once and used both for the event and for the count that decides
        // whether profile switching is offered.
        val profiles = appProfilesManager.getAll()
        // Example: two or more profiles under a non-demo license make the profile-selection flag
        // true, while one profile or demo mode makes it false. The scanner-button flag is likewise
        // false in demo mode whatever the soft scanner mode is.
        val fillFieldsEvent = Event.Init(
            settingsManager.language().language,
            appProfilesManager.getActiveProfile(),
            profiles,
            profiles.size > 1
                    && !licenseProvider.isDemoMode(),
            settingsManager.language().isShowButtonInSignIn,
            settingsManager.general().softScannerButtonMode != SoftScannerButtonMode.NONE
                    && !licenseProvider.isDemoMode(),
        )
        // Only sends the fields; users are loaded separately by loadUsers right after.
        sendEvent(fillFieldsEvent)
    }

    private suspend fun loadUsers() {
        withIo {
            // The list is cleared before the load, so after a failed load it stays empty, and a
            // reload after a barcode scan does not duplicate entries.
            users.clear()
            val result = getUsersUseCase.run(GetUsersUseCase.Params)
            // On failure only DbCorrupted is sent and no suggestions event follows.
            if (result is Either.Left) {
                sendEvent(Event.Failed.DbCorrupted(result.a))
            }
            // The Right branch fills users and picks the preselected user. If the saved login
            // matches no loaded user, or no login is saved, the first user is preselected; an
            // empty list gives null.
            if (result is Either.Right) {
                val loadedUsers = result.b
                // Получен список пользователей.
                users.addAll(loadedUsers)

                // Выбираем из полученного списка пользователей пользователя,
                // с которым последний раз входили в приложения исходя из сохранённой
                // в настройках информации.
                val lastSignedUser = settingsManager.session().lastSignedUserLogin?.let { lastUserLogin ->
                    users.find { it.login == lastUserLogin }
                } ?: users.firstOrNull() // Или 0-ой или null для пустого списка

                // Список пользователей только со стандартным админом, который будет создан
                // если в базе нет пользователей или база повреждена.
                var listWithDefaultUserOnly = loadedUsers.size == 1 && loadedUsers.all { u -> u.isDefault() }

                // Список пользователей полностью считается подсказкой в демо версии.
                if (licenseSettings.workMode ==
                    LicenseWorkMode.Demo) listWithDefaultUserOnly = true

                // Example: a list holding only the default administrator gives isSuggestions
                // false, and so does any list in Demo work mode; two users outside Demo give true.
                val isSuggestions = !(listWithDefaultUserOnly)
                sendEvent(Event.UserSuggestions(lastSignedUser, loadedUsers, isSuggestions))
            }
            // The either becomes the value of the withIo block, but loadUsers discards it; callers
            // see the outcome only through the events sent above.
            result
        }
    }

    // region Init steps

    private fun fillInitSteps() {
        // The license is read once and reused for every condition below. Example: an install in
        // demo mode whose license type is NONE, with no promo flag, no lifetime license file, a
        // pending changelog and updates allowed, queues CheckLicenseFileOnDemo, CheckTrialLicense,
        // CheckProfilesState, ShowChangelog and RequestUpdate.
        val license = licenseProvider.license()

        // Check if demo mode license file exists
        if (licenseProvider.isDemoMode()) {
            initStepList.add(StepType.Init.CheckLicenseFileOnDemo)
        }

        // If promocode not activated, no any regular license and not lifetime license file
        // in internal storage - allow trial license
        if (!licenseSettings.isPromoLicenseActivated
            && license.type == LicenseType.NONE
            && !localStorageRepository.isLifetimeLicenseFileExists()
        ) {
            // doNotRemindToCheckPromoLicense sets isPromoLicenseActivated, so once the user
            // declines, this step is not queued on later starts.
            initStepList.add(StepType.Init.CheckTrialLicense)
        }

        // If lifetime license file need to check supportAt date
        initStepList.add(StepType.Init.CheckProfilesState)
        // CheckProfilesState is queued on every start; the support-date check is added only for a
        // non-demo license whose variant is LifetimeFile and whose source is File.
        if (!licenseProvider.isDemoMode() && license.variant == LicenseVariant.LifetimeFile && license.source == LicenseSource.File) {
            initStepList.add(StepType.Init.CheckLicenseSupportAt)
        }

        // Should show changelog from last update
        if (appSettings.isNeedShowChangeLog) {
            initStepList.add(StepType.Init.ShowChangelog)
        }

        // Request feedback if needed
        if (cloudConfigSettings.reviewId != null
            && license.variant == LicenseVariant.Cloud
            && license.type != LicenseType.NONE
            && licenseSettings.workMode != LicenseWorkMode.Demo
        ) {
            // Queued only when a review id is stored and the license is a non-NONE cloud license
            // outside Demo work mode; showFeedbackRequest reads the id again when it runs.
            initStepList.add(StepType.Init.RequestFeedback)
        }

        if (appBuildInfo.isAllowAppUpdates) {
            // This step only asks the UI through an event. The update check itself runs in
            // checkForUpdates, which resumes the queue on most of its branches.
            initStepList.add(StepType.Init.RequestUpdate)
        }
    }

    // The head is removed before it runs, so a step that calls this method again moves on instead
    // of repeating itself; on an empty queue nothing happens. Steps that end with an event and no
    // call here depend on a later call of this method to resume.
    override suspend fun performInitNextStep() {
        initStepList.firstOrNull()?.let {
            initStepList.remove(it)
            runInitStep(it)
        }
    }

    // The when covers every Init subtype of the sealed class, so adding a step type without a
    // branch stops compilation.
    private suspend fun runInitStep(stepType: StepType.Init) {
        when (stepType) {
            StepType.Init.CheckLicenseFileOnDemo -> checkLicenseFileOnDemo()
            StepType.Init.CheckTrialLicense -> checkTrialLicense()
            StepType.Init.CheckProfilesState -> checkProfilesState()
            StepType.Init.CheckLicenseSupportAt -> checkLicenseSupportAt()
            StepType.Init.ShowChangelog -> showChangelog()
            StepType.Init.RequestFeedback -> showFeedbackRequest()
            StepType.Init.RequestUpdate -> requestUpdateApp()
        }
    }

    private suspend fun requestUpdateApp() {
        // Does not advance the queue; the next step runs only when performInitNextStep is called
        // again.
        sendEvent(Event.AppUpdate.RequestUpdate)
    }

    private suspend fun showChangelog() {
        // A single snapshot of the app settings, so the cleared flag is saved on the object that
        // was changed. Because the flag is saved as false before the event, a pending changelog is
        // shown on one start only.
        val appSettings = appSettings
        appSettings.isNeedShowChangeLog = false
        settingsManager.saveApp(appSettings)
        sendEvent(Event.ShowChangeLog)
    }

    private suspend fun showFeedbackRequest() {
        // The id may have been cleared since fillInitSteps queued this step; in that case the step
        // is skipped.
        val reviewId = cloudConfigSettings.reviewId
        if (reviewId != null) {
            sendEvent(Event.RequestFeedback(reviewId))
        } else {
            performInitNextStep()
        }
    }

    private suspend fun checkTrialLicense() {
        // A failed check and a false answer both skip to the next step; only a true answer offers
        // the promo license.
        val result = withIo { checkTrialLicenseUseCase.run(CheckTrialLicenseUseCase.Params) }
        if (result is Either.Left) {
            performInitNextStep()
        } else if (result is Either.Right) {
            if (result.b) {
                // Promo license offered as a virtual cloud license with marking and RFID modules
                val license = License.getOnline(
                    LicenseVariant.Cloud,
                    LicenseSource.Virtual,
                    listOf(LicenseModules.MARKING, LicenseModules.RFID),
                    false,
                    false,
                    isOffline = false,
                    subscriptionType = LicenseSubscriptionType.Cloud,
                    offlineModeType = null,
                )
                // The second argument is true when no cloud account is signed in. The queue waits
                // here until a trial action such as registerInCloudAndActivateTrial,
                // activateTrialLicense or postponing through the UI calls performInitNextStep.
                sendEvent(Event.PromoLicenseAllowed(license, !cloudAccountManager.isSignedIn()))
            } else {
                performInitNextStep()
            }
        }
    }

    private suspend fun checkLicenseFileOnDemo() {
        // When the lifetime license file is found, the queue waits for
        // enableLicenseByFileFromDemo, which resumes it after both success and failure.
        if (localStorageRepository.isLifetimeLicenseFileExists()) {
            sendEvent(Event.FindLicenseFileOnDemoMode)
        } else {
            performInitNextStep()
        }
    }

    private suspend fun checkProfilesState() {
        // Если лицензия разрешает работу оффлайн, а текущий способ обмена онлайн,
        // то восстанавливаем обмен по умолчанию
        val isAllowOffline = licenseProvider.isAllowOffline()
        val isOnlineProfile = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        if (isAllowOffline && isOnlineProfile) {
            // This step never waits for the UI: after the optional restore it always moves on.
            settingsManager.restoreDefaultExchange()
        }
        performInitNextStep()
    }

    // region SignIn inner working

    private suspend fun checkLicenseSupportAt() {
        // Support expiry of the current license; null means there is nothing to compare.
        val expireSupport = licenseProvider.license().supportExpiredAt

        if (expireSupport == null) {
            // No support expiration date, nothing to validate
            performInitNextStep()
            return
        }

        // The expiry date is passed to the use case as epoch milliseconds through toMillis.
        val params = GetLifetimeLicenseSupportAtStateUseCase.Params(expireSupport.toMillis())
        val result = withIo { getLifetimeLicenseSupportAtStateUseCase.run(params) }

        when (result) {
            is Either.Left -> {
                // A failed state check is reported but does not hold up start-up: the queue moves
                // on at once.
                sendEvent(SignInViewModel.Event.CheckLicenseSupportAt.Failed(expireSupport, result.a))
                performInitNextStep()
            }

            is Either.Right -> {
                // AlreadyExpired, ExpireAfterWeek and ExpireAfterMonth each send an event and stop
                // the queue, leaving confirmLicenseSupportExpire to continue. Any other result
                // moves on straight away.
                when (result.b) {
                    GetLifetimeLicenseSupportAtStateUseCase.Result.AlreadyExpired -> {
                        sendEvent(SignInViewModel.Event.CheckLicenseSupportAt.AlreadyExpired(expireSupport))
                    }

                    GetLifetimeLicenseSupportAtStateUseCase.Result.ExpireAfterWeek -> {
                        sendEvent(
                            SignInViewModel.Event.CheckLicenseSupportAt.ExpiredAfterWeek(
                                expireSupport
                            )
                        )
                    }

                    GetLifetimeLicenseSupportAtStateUseCase.Result.ExpireAfterMonth -> {
                        sendEvent(
                            SignInViewModel.Event.CheckLicenseSupportAt.ExpiredAfterMonth(
                                expireSupport
                            )
                        )
                    }

                    else -> {
                        performInitNextStep()
                    }
                }
            }
        }
    }

    override fun confirmLicenseSupportExpire(
        event: SignInViewModel.Event.CheckLicenseSupportAt,
        isNeverAskAgain: Boolean
    ) {
        // Passes the event and the never-ask flag unchanged to confirmLicenseSupportExpireWork in
        // a new main coroutine.
        launchOnMain { confirmLicenseSupportExpireWork(event, isNeverAskAgain) }
    }

    // endregion !SignIn innerWorking

    // endregion Init steps

    // region Sign-in steps

    private fun fillSignInSteps() {
        // Cleared first so that steps left over from an earlier sign-in that stopped part-way
        // never run. Example: with no cloud account the queue is CheckPassword, CheckLicenseAccess
        // and Sign; with a signed-in account the four cloud steps come between CheckLicenseAccess
        // and Sign, for seven in all.
        signInStepList.clear()
        signInStepList.add(StepType.SignIn.CheckPassword)
        signInStepList.add(StepType.SignIn.CheckLicenseAccess)
        if (cloudAccountManager.isSignedIn()) {
            // The cloud config is loaded before the access check and the cloud authorization, so
            // those later steps see the freshly applied cloud settings.
            signInStepList.add(StepType.SignIn.LoadCloudConfig)
            signInStepList.add(StepType.SignIn.CheckCommonAccess)
            signInStepList.add(StepType.SignIn.AuthInCloud)
            signInStepList.add(StepType.SignIn.CheckCloudSystemData)
        }
        signInStepList.add(StepType.SignIn.Sign)
    }

    // Same front-removal scheme as performInitNextStep; once the queue is empty, further calls do
    // nothing.
    override suspend fun performSignInNextStep() {
        signInStepList.firstOrNull()?.let {
            signInStepList.remove(it)
            runSignInStep(it)
        }
    }

    private suspend fun runSignInStep(stepType: StepType.SignIn) {
        when (stepType) {
            // When signData is null the step does nothing and the chain ends here without any
            // event.
            StepType.SignIn.CheckPassword -> signData?.let { checkSignInUserPassword(it) }
            StepType.SignIn.CheckLicenseAccess -> checkLicenseAccess()
            StepType.SignIn.LoadCloudConfig -> checkCloud()
            StepType.SignIn.AuthInCloud -> authInCloud()
            StepType.SignIn.CheckCommonAccess -> checkCommonAccessBeforeSignIn()
            StepType.SignIn.CheckCloudSystemData -> checkCloudSystemBeforeSignIn()
            // signInDirectly launches its own coroutine, so the final sign-in runs outside
            // signInMutex while the lock is released.
            StepType.SignIn.Sign -> signData?.let { signInDirectly(it) }
        }
    }

    /**
     * Checks the user password.
     * If the password is correct, sends [SignInViewModel.Event.CheckPassword.Finished] and starts
     * performSignInNextStep().
     * Otherwise, sends [SignInViewModel.Event.CheckPassword.IncorrectPassword] or sends error
     * [SignInViewModel.Event.Failed.SignInFailed] if a failure occurred.
     */
    private suspend fun checkSignInUserPassword(param: SignInViewModel.SignData) {
        sendEvent(SignInViewModel.Event.CheckPassword.InProcess)
        // The check runs on the IO dispatcher; its Left carries the failure and its Right tells
        // whether the password matched.
        val result = withIo { checkSignInUserPasswordResult(param) }
        if (result is Either.Left) {
            val failure = result.a
            // Only failures that trigger offline mode are wrapped in a retry; any other failure is
            // sent as it is.
            if (failure.isOfflineModeTrigger()) {
                // Offers to repeat the password check with the same sign-in data
                val retrySignIn: () -> Unit = {
                    viewModelScope.launch { checkSignInUserPassword(param) }
                }
                // CheckPassword has already been taken from the queue, so a retry that succeeds
                // calls performSignInNextStep and continues with the remaining steps instead of
                // starting over.
                sendEvent(
                    SignInViewModel.Event.Failed.SignInFailed(
                        Failure.FeatureFailure.Retry.SignIn(failure.exception, retrySignIn),
                    ),
                )
            } else {
                sendEvent(SignInViewModel.Event.Failed.SignInFailed(failure))
            }
        }
        if (result is Either.Right) {
            // A wrong password stops the chain; the next tap on sign-in rebuilds the whole queue.
            if (!result.b) {
                sendEvent(SignInViewModel.Event.CheckPassword.IncorrectPassword)
            } else {
                sendEvent(SignInViewModel.Event.CheckPassword.Finished)
                performSignInNextStep()
            }
        }
    }

    /**
     * Checks the license.
     * If the check succeeds, sends [SignInViewModel.Event.CheckLicense.Finished] and moves to the
     * next sign-in step, otherwise sends [SignInViewModel.Event.CheckLicense.Failed].
     */
    private suspend fun checkLicenseAccess() {
        sendEvent(SignInViewModel.Event.CheckLicense.InProcess)
        val result = withIo { checkLicenseAccessResult() }
        // A failed license check stops the chain after the Failed event; no later step runs for
        // this tap.
        if (result is Either.Left) {
            sendEvent(
                SignInViewModel.Event.CheckLicense.Failed(
                    result.a,
                ),
            )
        }
        if (result is Either.Right) {
            sendEvent(SignInViewModel.Event.CheckLicense.Finished)
            performSignInNextStep()
        }
    }

    /**
     * For checking access when signing in.
     * If the check succeeds, moves to the next sign-in step,
     * otherwise sends [SignInViewModel.Event.CheckAccess.Failed].
     */
    private suspend fun checkCommonAccessBeforeSignIn() {
        sendEvent(SignInViewModel.Event.CheckAccess.InProcess)
        // checkCommonAccessBlock runs on IO; a Left stops the chain after the Failed event.
        val result = withIo { checkCommonAccessBlock() }
        if (result is Either.Left) {
            sendEvent(SignInViewModel.Event.CheckAccess.Failed(result.a))
        }
        if (result is Either.Right) {
            sendEvent(SignInViewModel.Event.CheckAccess.Finished)
            performSignInNextStep()
        }
    }

    /**
     * Checking the cloud environment.
     * Skipped when no cloud account is signed in or the license is a lifetime one.
     * If successful, or if an offline cloud license hits a cloud license failure,
     * moves to the next sign-in step.
     */
    private suspend fun checkCloud() {
        if (!cloudAccountManager.isSignedIn() || licenseProvider.license().isAnyLifetime()) {
            performSignInNextStep()
            return
        }

        sendEvent(SignInViewModel.Event.LoadCloudConfig.InProcess)
        // checkCloudBlock runs on IO; the failure type below decides whether an offline cloud
        // license may still continue.
        val result = withIo { checkCloudBlock() }
        if (result is Either.Left) {
            val failure = result.a
            if (licenseProvider.license().isOfflineCloud() && failure is Failure.License.Cloud) {
                sendEvent(SignInViewModel.Event.LoadCloudConfig.Finished)
                performSignInNextStep()
            } else {
                sendEvent(SignInViewModel.Event.LoadCloudConfig.Failed(failure))
            }
        }
        if (result is Either.Right) {
            sendEvent(SignInViewModel.Event.LoadCloudConfig.Finished)
            performSignInNextStep()
        }
    }

    private suspend fun authInCloud() {
        // Если авторизация в облаке не требуется, переходим к следующему шагу.
        if (!cloudConfigSettings.needAuth) {
            performSignInNextStep()
            return
        }

        // Reached only when the cloud config asks for authorization; authInCloudBlock runs on IO.
        sendEvent(Event.AuthInCloud.InProcess)
        val either = withIo { authInCloudBlock() }
        if (either is Either.Left) {
            sendEvent(
                Event.AuthInCloud.Failed(either.a)
            )
        }
        if (either is Either.Right) {
            val result = either.b
            sendEvent(Event.AuthInCloud.Finished)
            // Finished is sent before the two-factor request. The queue then waits until
            // onInputTwoFactorCode reaches authInCloudByCode, which advances on success. A Right
            // that is neither RequestTwoFactorCode nor Success leaves the queue stopped.
            if (result is AuthInCloudUseCase.Result.RequestTwoFactorCode) {
                sendEvent(Event.RequestInputTwoFactorCode)
            } else if (result is AuthInCloudUseCase.Result.Success) {
                performSignInNextStep()
            }
        }
    }

    // The unload outcome never stops the chain. After it, settings are imported when the config
    // asks for it and an account is signed in; a failed import sends LoadCloudSettings.Failed and
    // waits for onCantLoadCloudSettingsBeforeSignIn to move on to Sign.
    private suspend fun checkCloudSystemBeforeSignIn() {
        // Проверяем данные облачной системы и выгружаем их при необходимости.
        checkCloudSystemDataAndUnloadIfNeed()

        // Если установлено загрузить настройки и аккаунт авторизован, загружаем настройки из облака.
        if (cloudConfigSettings.needLoadSettings && cloudAccountManager.isSignedIn()) {
            importCloudSettings()
        } else {
            performSignInNextStep()
        }
    }

    private suspend fun checkCloudSystemDataAndUnloadIfNeed() {
        withIo {
            // The use case receives a CloudSystemDataUnloadListener built on this view model. Its
            // either is dropped, and Finished is sent whatever it returned.
            val params = CheckCloudSystemDataAndUnloadIfNeedUseCase.Params(CloudSystemDataUnloadListener(this@SignInViewModelImpl))
            checkCloudSystemDataAndUnloadIfNeedUseCase.run(params)
        }
        sendEvent(Event.UnloadSystemData.Finished)
    }

    private suspend fun importCloudSettings() {
        withIo {
            // Only a successful import advances the queue; a failure leaves the next step to
            // onCantLoadCloudSettingsBeforeSignIn.
            importCloudSettingsUseCase.run(ImportCloudSettingsUseCase.Params())
        }
            .doOnLeft { failure ->
                sendEvent(Event.LoadCloudSettings.Failed(failure))
            }.doOnRight {
                sendEvent(Event.LoadCloudSettings.Success)
                performSignInNextStep()
            }
    }

    /**
     * The last sign-in step: signs the user in locally (and on the exchange server when the
     * accounting exchange is online), without the earlier checks of the step queue.
     */
    fun signInDirectly(signData: SignData) {
        // Each call launches a new main coroutine, so the retry lambda below can call it again
        // with the same SignData.
        launchOnMain {
            sendEvent(Event.SignIn.InProcess)
            val either = withIo { runSignIn(this@SignInViewModelImpl, signData) }
            if (either is Either.Left) {
                val failure = either.a
                // The failure is logged before it is mapped to an event.
                logger.writeActionIfEnabled(
                    "Авторизация не удалась",
                    failure
                )
                // Failures map as follows: UserNotFound becomes IncorrectUserNameToSignIn,
                // QrSettings becomes IncorrectQr, offline-mode triggers other than
                // IncorrectExchangeVersion get a retry of this final step only, and everything
                // else is sent as SignIn.Failed.
                if (failure is Failure.FeatureFailure.UserNotFound)
                    sendEvent(
                        Event.SignIn.Failed(Failure.FeatureFailure.SignIn.IncorrectUserNameToSignIn)
                    )
                else if (failure is Failure.FeatureFailure.QrSettings)
                    sendEvent(
                        Event.Failed.IncorrectQr
                    )
                else if (failure.isOfflineModeTrigger() && failure !is Failure.MainFailure.RemoteFailure.IncorrectExchangeVersion) {
                    sendEvent(
                        Event.Failed.SignInFailed(Failure.FeatureFailure.Retry.SignIn(failure.exception) {
                            signInDirectly(signData)
                        })
                    )
                } else
                    sendEvent(Event.SignIn.Failed(failure))
            }
            if (either is Either.Right) {
                val result = either.b
                sendEvent(Event.SignIn.Finished)

                // Если установлена лицензия с ограниченным сроком годности сообщаем об этом.
                if (licenseProvider.isNeedShowDemoLicenseInfo()) {
                    // With demo license info to show, the user goes to the UI, and
                    // confirmDemoLicenseInfo carries on through showDemoLicenseInfo; otherwise
                    // onLoginSuccess runs at once.
                    sendEvent(Event.ShowDemoLicenseInfo(result.user))
                } else
                    onLoginSuccess(result.user)
            }
        }
    }

    /**
     * Настраивает удаленную службу обмена.
     */
    internal fun setupRemoteExchangeIfNeed(): Either<Failure, UseCase.None> {
        // All three conditions must hold. Example: an ONLINE exchange whose endpoint is only
        // spaces gives canUseOnline false, so nothing is set up and Right(None) is returned.
        val canUseOnline = licenseProvider.isAllowOnline()
                && settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                && settingsManager.exchange().accounting.online.endpoint.isNotBlank()

        // Если служба обмена не инициализирована а использование обмена через сервер поддерживаем данной лицензией,
        // настраиваем службу обмена.
        return if (!remoteExchangeProvider.service.isInitialized() && canUseOnline)
            // Settings are applied only to a service that is not yet initialized; an initialized
            // one is left alone and Right(None) is returned, and setupSettings' own either is
            // returned otherwise.
            remoteExchangeProvider.setupSettings(
                RemoteServiceSettings.buildWith(
                    settingsManager,
                    settingsManager.exchange().accounting.online
                )
            )
        else
            UseCase.None.toRight()
    }

    /**
     * Saves the signed-in user to the session, checks for new data on the server and opens the
     * main screen.
     */
    internal suspend fun onLoginSuccess(user: UserEntity, needOpenLicense: Boolean = false) {
        sendEvent(Event.CheckDataAfterSignIn.InProcess)

        // A mutable holder that starts false. loginSuccessCoroutine can set it inside the IO
        // block, and it is read after withIo returns to fill the OpenMain event.
        val isHasNewData = Ref.BooleanRef()
        withIo {
            loginSuccessCoroutine(user, isHasNewData)
        }
        // The user change is broadcast before Finished and OpenMain, so listeners on the activity
        // bus have the new user before the main screen is asked to open.
        activityEventBus.sendEvent(AppEvent.UserChanged(user))
        sendEvent(Event.CheckDataAfterSignIn.Finished)
        sendEvent(Event.OpenMain(needOpenLicense, isHasNewData.element))
    }

    internal suspend fun checkLoadBooks(): Boolean {
        // A failed query counts as no new data; otherwise the answer comes from isHasAnyData on
        // the result.
        return when (val result = getIsNewDataUseCase.run()) {
            is Either.Left -> false
            is Either.Right -> result.b.isHasAnyData()
        }
    }

    private suspend fun authInCloudByCode(code: String) {
        sendEvent(AuthInCloudByCode.InProcess)
        // The return exits authInCloudByCode itself, so after a failure the Right branch is not
        // reached and the queue stays stopped.
        withIo { authInCloudByCodeBlock(code) }.also {
            if (it is Either.Left) {
                sendEvent(AuthInCloudByCode.Failed(it.a))
                return
            }

            if (it is Either.Right) {
                sendEvent(AuthInCloudByCode.Finished)
                performSignInNextStep()
            }
        }
    }

    // endregion Sign-in steps

    // region User actions

    override fun signIn(userName: String) {
        // Not guarded by signInMutex; only the two-argument overload is. A true result signs in
        // with an empty password, false asks the UI for a password, and a Left reports the failure
        // of the check.
        launchOnMain {
            when (val result = withIo { openSettingsPasswordCheckCoroutine(userName) }) {
                is Either.Right -> {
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

    override fun signIn(userName: String, password: String) {
        launchOnMain {
            // The lock covers setting signData, rebuilding the queue and running its steps until
            // one suspends on the UI or hands off to signInDirectly.
            signInMutex.withLock {
                // The tap is logged before signData is replaced and the queue is rebuilt.
                logger.writeUserActionIfEnabled("\u041f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044c \u043d\u0430\u0436\u0430\u043b \u0412\u0425\u041e\u0414")
                signData = SignInViewModel.SignData(userName, password)
                fillSignInSteps()
                performSignInNextStep()
            }
        }
    }

    override fun openSettings(userName: String) {
        launchOnMain {
            // The user and the rights are checked here, before any password prompt, so a missing
            // user or a user without settings rights is never asked for a password.
            val user = users.firstOrNull { it.userName == userName }
            if (user == null) {
                sendEvent(Event.Failed.SignInFailed(Failure.FeatureFailure.SignIn.IncorrectUserNameToSignIn))
                return@launchOnMain
            }
            if (!userRightsProvider.isAllowSettings(user.id)) {
                sendEvent(Event.Failed.NoRights(Failure.UserRightMissing.Settings))
                return@launchOnMain
            }
            withIo {
                openSettingsPasswordCheckCoroutine(userName)
            }.doOnRight { isPasswordRequired ->
                // true: settings are opened with an empty password
                if (isPasswordRequired) {
                    // The two-argument overload repeats the user and rights checks on IO and then
                    // compares the stored password with the empty string.
                    openSettings(userName, "")
                } else {
                    sendEvent(Event.NeedPasswordForOpenSettings)
                }
            }.doOnLeft { failure -> sendEvent(Event.CheckPasswordFailure(failure)) }
        }
    }

    override fun openSettings(userName: String, password: String) {
        // Runs fully on the IO dispatcher, events included, unlike the one-argument overload.
        launchOnIo {
            logger.writeUserActionIfEnabled("Пользователь нажал НАСТРОЙКИ")
            // Находим пользователя по имени.
            val user = users.firstOrNull { it.userName == userName }
            // Проверки.
            if (user == null) {
                sendEvent(
                    Event.Failed.SignInFailed(
                        Failure.FeatureFailure.SignIn.IncorrectUserNameToSignIn
                    )
                )
                return@launchOnIo
            }
            if (!userRightsProvider.isAllowSettings(user.id)) {
                sendEvent(Event.Failed.NoRights(Failure.UserRightMissing.Settings))
                return@launchOnIo
            }
            // Plain string equality. Example: a user whose stored password is empty passes with
            // "", and any other input is rejected with IncorrectPasswordToOpenSettings.
            if (user.password != password) {
                sendEvent(Event.Failed.IncorrectPasswordToOpenSettings)
                return@launchOnIo
            }

            // The session is saved before applySignedUser. lastSignedUserLogin written here is
            // what loadUsers uses next time to preselect this user.
            with(settingsManager.session()) {
                this.userName = user.userName
                lastSignedUserLogin = user.login
                userIsAdmin = user.isAdmin
                userCanEditArts = user.isCanEditArts
                settingsManager.saveSession(this)
            }

            sessionProvider.applySignedUser(user, false)

            sendEvent(Event.OpenSettings)
        }
    }

    // Resumes the sign-in queue after a failed cloud settings import, which at that point leaves
    // only Sign.
    override fun onCantLoadCloudSettingsBeforeSignIn() {
        launchOnMain {
            performSignInNextStep()
        }
    }

    override fun incomingMessage(notificationMessage: String) {
        // Empty messages are dropped without any event.
        notificationMessage.takeIf { it.isNotEmpty() }?.let { message ->
            launchOnIo { sendEvent(Event.IncomingMessage(message)) }
        }
    }

    // The event goes out only after languageChangeCoroutine has finished on IO.
    override fun onLanguageChanged(language: Language) {
        launchOnMain {
            withIo {
                languageChangeCoroutine(language)
            }
            sendEvent(Event.LanguageChanged(language))
        }
    }

    // The same pattern as the language change: the profile is applied on IO first and
    // ProfileChanged is sent after.
    override fun changeAppProfile(profile: AppProfile) {
        launchOnMain {
            withIo {
                changeAppProfileBlock(profile)
            }
            sendEvent(Event.ProfileChanged(profile))
        }
    }

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        // Logging runs on the caller's thread before any coroutine starts, so a retried scan is
        // logged again.
        logger.writeBarcodeIfEnabled(barcodeArgs)

        launchOnMain {
            // Loading is sent first and Completed is sent in both branches before the event for
            // the outcome.
            sendEvent(Event.BarcodeScan.Loading)

            when (val eitherResult = withIo { barcodeScanCoroutine(barcodeArgs) }) {
                is Either.Left -> {
                    val failure = eitherResult.a
                    sendEvent(Event.BarcodeScan.Completed)

                    when {
                        // QrSettings is matched by type, while FileCouldNotBeDecrypted is compared
                        // by equality; both are shown as an incorrect QR code.
                        failure is Failure.FeatureFailure.QrSettings
                                || failure == Failure.FeatureFailure.FileCouldNotBeDecrypted ->
                            sendEvent(Event.Failed.IncorrectQr)
                        failure is Failure.FeatureFailure.UserNotFound ->
                            sendEvent(Event.Failed.SignInFailed(
                                Failure.FeatureFailure.SignIn.IncorrectUserNameToSignIn
                            ))
                        // Offline-mode failures offer to retry the same scan
                        failure.isOfflineModeTrigger() -> sendEvent(Event.Failed.SignInFailed(
                            Failure.FeatureFailure.Retry.SignIn(failure.exception) {
                                // The retry runs the whole scan handling again with the same
                                // arguments, logging included.
                                onBarcodeScanned(barcodeArgs)
                            }
                        ))
                        else -> sendEvent(Event.Failed.SignInFailed(failure))
                    }
                }
                is Either.Right -> {
                    val result = eitherResult.b
                    sendEvent(Event.BarcodeScan.Completed)

                    // A ReadSettings result reports which kind of settings were read, and a SignIn
                    // result signs in with the scanned user's name and password through the
                    // mutex-guarded overload.
                    if (result is SignInBarcodeScanHandler.Result.ReadSettings) {
                        handleBarcodeReadFromBarcodeResult(result)
                    } else if (result is SignInBarcodeScanHandler.Result.SignIn) {
                        signIn(result.userEntity.userName, result.userEntity.password)
                    }
                    // The user list is reloaded for every result except SignIn, which sends a new
                    // suggestions event.
                    if (result !is SignInBarcodeScanHandler.Result.SignIn) {
                        loadUsers()
                    }
                }
            }
        }
    }

    private suspend fun handleBarcodeReadFromBarcodeResult(
        result: SignInBarcodeScanHandler.Result.ReadSettings
    ) {
        // The exchange type in force after the scan is recorded in the operation statistics before
        // the UI is told which settings were read.
        val accountingExchangeType = settingsManager.exchange().accounting.type
        // FTPS flag only counts for FTP exchange, otherwise false
        operationStatisticsManager.saveExchangeTypeIfEnabled(OperationStatisticsExchangeType
            .getByAccountingExchangeType(
                accountingExchangeType,
                settingsManager.exchange().accounting.ftp.isUseFtps
                    .takeIf { settingsManager.exchange().accounting.type == AccountingExchangeType.FTP }
                    ?: false
            ))
        // One event for each ReadSettings subtype.
        when (result) {
            SignInBarcodeScanHandler.Result.ReadSettings.NtlmReadSuccess ->
                sendEvent(Event.BarcodeScan.NtlmSettingsReadSuccess)
            SignInBarcodeScanHandler.Result.ReadSettings.OfflineReadSuccess ->
                sendEvent(Event.BarcodeScan.OfflineSettingsReadSuccess)
            SignInBarcodeScanHandler.Result.ReadSettings.OnlineReadSuccess ->
                sendEvent(Event.BarcodeScan.OnlineSettingsReadSuccess)
        }
    }

    override fun onNfcScanned(message: NfcMessage) {
        // Only the first NFC record is used, and its data goes through the barcode path; a message
        // with no records is ignored.
        message.records.firstOrNull()?.let {
            onBarcodeScanned(BarcodeArgs(it.data))
        }
    }

    override fun onInputTwoFactorCode(code: String) {
        // Continues the sign-in queue that stopped at the two-factor request.
        launchOnMain { authInCloudByCode(code) }
    }

    override fun openPhotoScanner() {
        logger.writeUserActionIfEnabled("Нажата кнопка \"Фотосканер\"")
        // The event is sent from an IO coroutine; nothing is checked first.
        launchOnIo {
            sendEvent(Event.OpenScanner.Camera)
        }
    }

    // endregion User actions

    // region Licence

    /** Зарегистрироваться в облаке и активировать пробную лицензию */
    override fun registerInCloudAndActivateTrial(email: String) {
        launchOnMain {
            sendEvent(Event.RegisterInCloud.InProcess)
            // registerInCloudCoroutine runs on IO. A failure sends the event and resumes the
            // start-up queue, while a success passes the returned string to activateTrialLicense
            // as the merchant id.
            val result = withIo { registerInCloudCoroutine(email) }
            result.fold({ failure ->
                sendEvent(Event.RegisterInCloud.Failed(failure))
                performInitNextStep()
            }) { success ->
                sendEvent(Event.RegisterInCloud.Success(success))
                activateTrialLicense(success)
            }
        }
    }

    /** Запросить пробную лицензию */
    override fun requestTrialLicense() {
        // Without a signed-in cloud account an EmptyFields failure is sent and the start-up queue
        // is not advanced here.
        val merchantId = licenseSettings.merchantId
        val isSignedUser = cloudAccountManager.isSignedIn()
        if (isSignedUser) {
            activateTrialLicense(merchantId)
        } else {
            launchOnMain {
                sendEvent(Event.ActivateTrial.Failed(Failure.License.Cloud.EmptyFields))
            }
        }
    }

    /** Активировать пробную лицензию */
    override fun activateTrialLicense(merchantId: String) {
        // Each call launches its own main coroutine; the start-up queue resumes from here on most
        // outcomes.
        launchOnMain {
            sendEvent(Event.ActivateTrial.InProcess)
            val result = withIo { activateTrialLicenseBlock(merchantId) }
            result.fold({ failure ->
                // Ошибка сервера: только перепроверяем лицензию в облаке
                if (failure is Failure.License.Cloud.ServerError) {
                    // On ServerError only the cloud license is checked again, and the start-up
                    // queue is not advanced in this branch.
                    checkCloudLicense()
                } else {
                    sendEvent(Event.ActivateTrial.Failed(failure))
                    performInitNextStep()
                }
            }) { success ->
                sendEvent(Event.ActivateTrial.Success(success))
                // A true result checks the cloud license before the queue resumes; false only
                // resumes it.
                if (success) {
                    checkCloudLicense()
                }
                performInitNextStep()
            }
        }
    }

    /** Проверить лицензию в облаке */
    private suspend fun checkCloudLicense() {
        sendEvent(Event.CheckLicense.InProcess)
        // checkCloudLicenseBlock runs on IO; the result only picks between the Failed and Finished
        // events.
        withIo { checkCloudLicenseBlock() }.fold({ failure ->
            sendEvent(Event.CheckLicense.Failed(failure))
        }) {
            sendEvent(Event.CheckLicense.Finished)
        }
    }

    override fun doNotRemindToCheckPromoLicense() {
        val licenseSettings = licenseSettings
        // Setting this flag makes fillInitSteps leave out CheckTrialLicense on later starts; the
        // current queue is not advanced.
        licenseSettings.isPromoLicenseActivated = true
        settingsManager.saveLicense(licenseSettings)
    }

    override fun loginByPinCodeAndActivateTrialLicense(pinCode: String) {
        launchOnMain {
            sendEvent(Event.SignInCloud.InProcess)
            withIo {
                // A successful pin login returns the merchant id, which is saved and then used to
                // activate the trial.
                loginByPinCodeCoroutine(pinCode)
            }.doOnLeft { failure ->
                sendEvent(Event.SignInCloud.Failed(failure))
            }.doOnRight { merchantId ->
                sendEvent(Event.SignInCloud.Success)
                saveMerchantIdAndActivateTrialLicense(merchantId)
            }
        }
    }

    private fun saveMerchantIdAndActivateTrialLicense(merchantId: String) {
        // saveMerchantId finishes on IO before activateTrialLicense launches, so the activation
        // reads a license settings object that already holds the new id.
        launchOnMain {
            saveMerchantId(merchantId)
            activateTrialLicense(merchantId)
        }
    }

    private suspend fun saveMerchantId(merchantId: String) {
        withIo {
            // The same entity that is changed is passed to saveLicense.
            settingsManager.license().apply {
                this.merchantId = merchantId
            }.also {
                settingsManager.saveLicense(it)
            }
        }
    }

    override fun enableLicenseByFileFromDemo() {
        launchOnMain {
            sendEvent(Event.EnableLicenseByFileFromDemo.InProcess)
            when (val result = withIo { enableLicenseByFileFromDemoWork() }) {
                is Either.Left -> {
                    sendEvent(Event.EnableLicenseByFileFromDemo.Failed(result.a))
                    performInitNextStep()
                }
                is Either.Right -> {
                    // The license and work mode are read after the enabling work, so the broadcast
                    // carries the new state; the start-up queue resumes after both outcomes.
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

    override fun confirmDemoLicenseInfo(
        notShowDemoLicenseInfoAgain: Boolean,
        user: UserEntity,
        needOpenLicense: Boolean,
    ) {
        launchOnMain {
            // Delegates to showDemoLicenseInfo with the user and the flags unchanged, in a main
            // coroutine.
            showDemoLicenseInfo(notShowDemoLicenseInfoAgain, user, needOpenLicense)
        }
    }

    internal fun disableIsNeedShowDemoLicenseInfoSetting() {
        val licenseSettings = licenseSettings
        // Local snapshot so that the cleared flag is saved on the object that was changed.
        licenseSettings.isNeedShowDemoLicenseInfo = false
        settingsManager.saveLicense(licenseSettings)
    }

    // region Check license state

    override fun checkLicenseState() {
        launchOnIo {
            // region Work with license object settings
            val licenseRaw = licenseProvider.license()
            // Patch modules
            val modules = licenseRaw.modules.toMutableList().apply {
                // The patch changes a new mutable copy of the module list, not the license
                // returned by the provider. Example: [EGAIS, RFID] with isAllowEgais true becomes
                // [RFID, MARKING]. remove drops only the first EGAIS entry.
                remove(LicenseModules.EGAIS) // Remove EGAIS module
                // Add Marking
                if (!contains(LicenseModules.MARKING) && licenseProvider.isAllowEgais()) {
                    add(LicenseModules.MARKING)
                }
            }
            // Copy of the license with patched modules
            val license = licenseRaw.copy(modules = modules)
            // endregion !Work with license object settings
            val terminalName = settingsManager.general().terminalName
            // The device id and the settings values are read on the IO coroutine before the event
            // is built.
            val deviceId = deviceIdProvider.getDeviceId()
            val workMode = licenseSettings.workMode
            val needAttachToMerchant = licenseProvider.isBanned()
            val merchantFullName = licenseSettings.merchantId
            val event = SignInViewModel.Event.RequireShowLicenseInfo(
                deviceName = terminalName,
                deviceId = deviceId,
                license = license,
                isBanned = needAttachToMerchant,
                merchantId = merchantFullName,
                licenseWorkMode = workMode
            )
            // The event is built on IO, but showLicenseInfo is called on the main dispatcher.
            withMain {
                showLicenseInfo(event)
            }
        }
    }

    // endregion !Check license state

    override fun copyDeviceIdToClipboard() {
        launchOnMain {
            val deviceIdText = deviceIdProvider.getDeviceId()
            // The copy reports success as a boolean, and that boolean selects the success or the
            // failure event.
            val result = copyUtils.copyTextToClipboard(deviceIdText)
            if (result) {
                sendEvent(Event.DeviceId.CopyToClipboardSuccess)
            } else {
                sendEvent(Event.DeviceId.CopyToClipboardFailed)
            }
        }
    }

    override fun applyOfflineMode() {
        // Runs synchronously: the flag is saved before the OfflineModeChanged broadcast, so
        // listeners that read the settings see offline mode already on.
        settingsManager.app().apply {
            isOfflineMode = true
        }.also {
            settingsManager.saveApp(it)
        }
        activityEventBus.sendEvent(AppEvent.OfflineModeChanged(true))
    }

    // endregion Licence

    // region App update

    override fun checkForUpdatesIfNeeded(isDownloadUpdateInProgress: () -> Boolean, workInfoList: List<WorkInfo>) {
        if (!appBuildInfo.isAllowAppUpdates) return

        // Only the first WorkInfo is checked; an empty list counts as unfinished, so nothing
        // happens.
        val isWorkFinished = workInfoList.firstOrNull()?.state?.isFinished == true
        // Example: a finished download with an empty init queue checks for updates at once; with
        // steps still waiting, RequestUpdate is appended unless it is already queued, so it runs
        // after them.
        if (isWorkFinished) {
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
            // With updates disabled the step is treated as done and the start-up queue moves on.
            if (!appBuildInfo.isAllowAppUpdates) {
                performInitNextStep()
                return@launchOnMain
            }

            val update = withIo { checkForUpdatesResult() }
            // A failed check is reported as no installable update, and start-up continues.
            if (update is Either.Left) {
                sendEvent(Event.AppUpdate.InstallationAvailable(false))
                performInitNextStep()
                return@launchOnMain
            }
            val updateInfo = (update as? Either.Right)?.b ?: return@launchOnMain
            // A local update file sends InstallationAvailable(true) and advances the queue. A
            // remote update sends NewVersionAvailable only when no download is running, and
            // neither remote branch advances the queue here.
            if (updateInfo.available) {
                if (updateInfo is AppLocalUpdateInfo) {
                    // Let's install if a local file is available.
                    sendEvent(Event.AppUpdate.InstallationAvailable(true))
                    performInitNextStep()
                } else if (updateInfo is AppRemoteUpdateInfo) {
                    if (!isDownloadUpdateInProgress()) {
                        // Let's download if a local file is NOT available.
                        sendEvent(Event.AppUpdate.NewVersionAvailable)
                    }
                }
            } else {
                // No update available: the UI is told there is nothing to install, and start-up
                // continues.
                sendEvent(Event.AppUpdate.InstallationAvailable(false))
                performInitNextStep()
            }
        }
    }

    override fun installLastUpdate(
        isDownloadUpdateInProgress: () -> Boolean,
    ) {
        launchOnMain {
            // Installs the downloaded update; when there is none to install, the UI is told that
            // no installation is available.
            val installLastUpdate = withIo { installLastUpdateResult() }
            if (installLastUpdate is Either.Left) {
                sendEvent(Event.AppUpdate.InstallationAvailable(false))
            }
        }
    }

    override fun downloadAppUpdate() {
        launchOnMain {
            // InstallationAvailable(false) goes out before Download, so the install offer is
            // withdrawn before the download starts.
            sendEvent(Event.AppUpdate.InstallationAvailable(false))
            sendEvent(Event.AppUpdate.Download)
        }
    }

    // endregion App update

    // region In app review

    override fun postponeFeedback(reviewId: Int, completeType: ReviewCompleteType) {
        launchOnMain {
            sendEvent(SignInViewModel.Event.RateApp.InProcess)

            // postponeFeedbackCoroutine runs on IO, and both outcomes resume the start-up queue
            // after their event.
            val res = withIo { postponeFeedbackCoroutine(reviewId, completeType) }
            when (res) {
                is Either.Left -> {
                    sendEvent(SignInViewModel.Event.RateApp.Failed(res.a))
                    performInitNextStep()
                }

                is Either.Right -> {
                    sendEvent(SignInViewModel.Event.RateApp.Finished)
                    performInitNextStep()
                }
            }
        }
    }

    // endregion !In app review

    private sealed class StepType {
        /**
         * Start-up step markers. The order they run in is set by fillInitSteps, not by the order
         * they are declared in.
         */
        sealed class Init : StepType() {
            object CheckProfilesState : Init() // Проверить настройку и наличие профилей
            object CheckTrialLicense : Init() // Проверить возможность использования Дэмо
            object CheckLicenseFileOnDemo : Init() // Проверить файл лицензии на Демо
            object CheckLicenseSupportAt : Init() // Проверить поддержку и актуальность доступа
            object ShowChangelog : Init() // Показать Changelog
            object RequestUpdate : Init() // Запросить разрешение на установку обновления
            object RequestFeedback : Init() // Запросить оценку приложения
        }

        /**
         * Sign-in step markers. fillSignInSteps sets the order they run in, and Sign is always
         * last.
         */
        sealed class SignIn : StepType() {
            object CheckPassword : SignIn() // Проверить корректность пароля
            object AuthInCloud : SignIn() // Аутентификация в облаке
            object CheckCloudSystemData : SignIn() // Проверка актуальности системных данных из облака
            object LoadCloudConfig : SignIn() // Загрузка конфигурации
            object CheckLicenseAccess : SignIn() // Проверка доступа к приложению по лицензии
            object CheckCommonAccess : SignIn() // Проверка доступа к приложению
            object Sign : SignIn() // Вход в приложение
        }
    }
}

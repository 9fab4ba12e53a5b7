package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.common.utils.ClipboardUtils
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.CloudAccountManager
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.cloud.CloudLicenseManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.update.CheckForUpdateUseCase
import com.galnodex.datamobilex.data.update.InstallLastUpdateUseCase
import com.galnodex.datamobilex.domain.entities.UserEntity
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
import kotlinx.coroutines.sync.Mutex

/**
 * View model of the sign-in screen.
 */
class SignInViewModelImpl(
    private val settingsManager: SettingsManager,
    private val cloudAccountManager: CloudAccountManager,
    private val activityEventBus: ActivityEventBus,
    private val getUsersUseCase: GetUsersUseCase,
    private val licenseProvider: LicenseProvider,
    private val sessionProvider: SessionProvider,
    private val logger: Logger,
    private val cloudLicenseManager: CloudLicenseManager,
    private val signInUseCase: SignInUseCase,
    private val installLastUpdateUseCase: InstallLastUpdateUseCase,
    private val signInBarcodeScanHandler: SignInBarcodeScanHandler,
    private val checkAppLicenseAccessUseCase: CheckAppLicenseAccessUseCase,
    private val initCloudLicenseUseCase: InitCloudLicenseUseCase,
    private val localStorageRepository: LocalStorageRepository,
    private val changeLicenseWorkModeUseCase: ChangeLicenseWorkModeUseCase,
    private val deviceIdProvider: DeviceIdProvider,
    private val checkForUpdateUseCase: CheckForUpdateUseCase,
    private val copyUtils: ClipboardUtils,
    private val checkTrialLicenseUseCase: CheckTrialLicenseUseCase,
    private val importCloudSettingsUseCase: ImportCloudSettingsUseCase,
    private val registerCloudAccountUseCase: RegisterInCloudUseCase,
    private val activateTrialUseCase: ActivateTrialLicenseUseCase,
    private val appBuildInfo: AppBuildInfo,
    private val isUserHasPasswordUseCase: IsUserHasPasswordUseCase,
    private val isCorrectUserPasswordUseCase: IsCorrectUserPasswordUseCase,
    private val appProfilesManager: AppProfilesManager,
    private val userRightsProvider: UserRightsProvider,
    private val checkCloudSystemDataAndUnloadIfNeedUseCase: CheckCloudSystemDataAndUnloadIfNeedUseCase,
    private val loginCloudByPinCodeUseCase: LoginCloudByPinCodeUseCase,
    private val getLifetimeLicenseSupportAtStateUseCase: GetLifetimeLicenseSupportAtStateUseCase,
    private val sendReviewToCloudUseCase: SendReviewToCloudUseCase,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val getIsNewDataUseCase: GetIsNewDataUseCase,
    private val loadAndApplyCloudConfigUseCase: LoadAndApplyCloudConfigUseCase,
    private val authInCloudUseCase: AuthInCloudUseCase,
    private val authInCloudByTwoFactorCodeUseCase: AuthInCloudByTwoFactorCodeUseCase,
    private val checkAppAccessUseCase: CheckAppAccessUseCase,
    private val operationStatisticsManager: OperationStatisticsManager
) : SignInViewModel() {

    // Reading this before it has been assigned throws UninitializedPropertyAccessException, so it
    // must be set before any code path that uses it.
    private lateinit var signData: SignInViewModel.SignData
    // The init and sign-in steps are kept in separate lists, each typed to its own StepType
    // subtype, so a step of one kind cannot be added to the other list.
    private val initStepList = mutableListOf<StepType.Init>()
    private val signInStepList = mutableListOf<StepType.SignIn>()

    private val users: List<UserEntity> = mutableListOf()

    // These are custom getters. settingsManager is queried on every read rather than once at
    // construction, so each access sees whatever the manager returns at that moment.
    private val licenseSettings: LicenseSettingsEntity get() = settingsManager.license()
    private val appSettings: AppSettingsEntity get() = settingsManager.app()
    private val cloudConfigSettings: CloudConfigSettingsEntity get() = settingsManager.cloudConfig()

    // A kotlinx Mutex is not reentrant. A coroutine that already holds it and calls lock again
    // suspends forever, so sign-in code guarded by it must not nest a second lock.
    private val signInMutex = Mutex()

    // Order matters: the cloud license check is stopped and reset before data is loaded and the
    // init steps are built, so the first step runs against a freshly reset cloud license state.
    // All four steps run inside one launched coroutine, one after another.
    override fun initialize() {
        launchOnMain {
            stopCloudStateCheck()
            loadData()
            fillInitSteps()
            performInitNextStep()
        }
    }

    // stop() runs before resetState(), so the reset is the last change this method makes to the
    // manager's state. A check that was already running therefore cannot leave its own result
    // behind after the reset.
    private fun stopCloudStateCheck() {
        cloudLicenseManager.stop()
        cloudLicenseManager.resetState()
    }

}

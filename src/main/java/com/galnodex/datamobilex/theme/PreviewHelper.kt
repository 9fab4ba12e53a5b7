package com.galnodex.datamobilex.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.helpers.AppInstallSourceDetector
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.core.licensing.DeviceProvider
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.DocCameraState
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.DocNetworkConnectionManager
import com.galnodex.datamobilex.core.manager.HintManager
import com.galnodex.datamobilex.core.manager.KeyEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.ScanManagerImpl
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.document.DocStepManager
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyEventBus
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureHandlerImpl
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.rememberAppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.rememberAppToolbarState
import com.galnodex.datamobilex.ui.base.view.AppUiState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.HardwareManager
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.NotificationBusImpl
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.main.HotkeyHandler
import com.galnodex.datamobilex.ui.presentation.main.MainBottomBarState

/**
 * Holds no state of its own, so two calls to any getter never share an instance unless the caller
 * keeps one.
 */
object PreviewHelper {

    /**
     * Both return a default-constructed object, a new one on every call.
     */
    fun getDoc() = Doc()
    fun getDocDetails() = DocDetails()

    /**
     * A data class, so a preview can replace one dependency with copy() and keep the rest; the
     * fields use interface types even where the getters return concrete Preview types.
     */
    data class PreviewHelperData(
        val toolbarState: AppToolbarState,
        val bottomSheetState: AppBottomSheetState,
        val notificationBus: NotificationBus,
        val navigator: Navigator,
        val resourcesProvider: ResourcesProvider,
        val activityEventBus: ActivityEventBus,
        val keyEventBus: KeyEventBus,
        val appBackPressedManager: AppBackPressedManager,
        val settingsManager: SettingsManager,
        val activity: BaseActivity,
        val failureHandler: FailureHandler,
        val hardwareManager: HardwareManager,
        val soundManager: SoundManager,
        val appScreenState: AppScreenState,
        val docStepNavigator: DocNavigator,
        val docStepManager: DocStepManager,
        val licenseProvider: LicenseProvider,
        val docEventBus: DocEventBus,
        val scanManager: ScanManager,
        val deviceProvider: DeviceProvider,
        val docsLoader: DocsLoader,
        val docNetworkConnectionManager: DocNetworkConnectionManager,
        val docCameraState: DocCameraState,
        val hotkeyEventBus: HotkeyEventBus,
        val installSourceDetector: AppInstallSourceDetector,
        val mainBottomBarState: MainBottomBarState,
        val hotkeyActionHandler: HotkeyHandler,
        val hintDialogManager: HintManager,
        val uiState: AppUiState
    )

    /**
     * Must be called from a composable such as a preview function, because it reads LocalContext
     * and calls remember-based builders.
     */
    @Composable
    fun getData(): PreviewHelperData {
        // This and the other non-remembered values are rebuilt each time getData runs again, so
        // anything they hold is lost when the preview recomposes.
        val notificationBus = NotificationBusImpl()
        val navigator = PreviewNavigator()
        // The context comes from the current composition and is passed only to the resources
        // provider.
        val context = LocalContext.current
        val resourcesProvider = PreviewResourcesProvider(context)
        val rejectedByLicenseFailureHandler = PreviewRejectedByLicenseFailureHandler()
        val failureHandler = FailureHandlerImpl(
            resourcesProvider = resourcesProvider,
            licenseProvider = getLicenseProvider(),
            rejectedByLicenseFailureHandler = rejectedByLicenseFailureHandler
        )
        val activityEventBus = PreviewActivityEventBus()
        val appBackPressedManager = PreviewAppBackPressedManager()
        // Remembered, so this state survives recomposition, unlike the plain constructions around
        // it.
        val appScreenState = rememberAppScreenState()
        val keyEventBus = PreviewKeyEventBus()
        val toolbarState = rememberAppToolbarState()
        // The scope is cancelled when this composition leaves, so whatever the bottom sheet state
        // launches on it stops with the preview.
        val coroutineScope = rememberCoroutineScope()
        val bottomSheetState = rememberAppBottomSheetState(coroutineScope = coroutineScope)
        val settingsManager = getSettingsManager()
        val baseActivity = getBaseActivity()
        // The variable is named deviceManager but fills the hardwareManager field below.
        val deviceManager = getDeviceManager()
        val soundManager = getSoundManager()
        val docStepNavigator = getDocStepNavigator()
        val docStepManager = getDocStepManager()
        val licenseProvider = getLicenseProvider()
        // The variable name differs from the docEventBus field it fills.
        val docEventManager = getDocEventManager()
        val scanManager = getScanManager()
        val deviceProvider = getDeviceProvider()
        val docsLoader = getDocsLoader()
        val docNetworkConnectionManager = getDocNetworkConnectionManager()
        val docCameraState = getDocCameraState()
        val hotkeyEventBus = getHotkeyEventBus()
        val installSourceDetector = getInstallSourceDetector()
        val mainBottomBarState = getMainBottomBarState()
        val hotkeyHandler = getHotkeyActionHandler()
        val hintDialogManager = getHintDialogManager()
        val uiState = getUiState()
        // Every argument is named, so reordering the data class fields cannot silently swap two
        // values of the same type.
        return PreviewHelperData(
            toolbarState = toolbarState,
            bottomSheetState = bottomSheetState,
            notificationBus = notificationBus,
            navigator = navigator,
            resourcesProvider = resourcesProvider,
            activityEventBus = activityEventBus,
            keyEventBus = keyEventBus,
            appBackPressedManager = appBackPressedManager,
            settingsManager = settingsManager,
            activity = baseActivity,
            failureHandler = failureHandler,
            hardwareManager = deviceManager,
            soundManager = soundManager,
            appScreenState = appScreenState,
            docStepNavigator = docStepNavigator,
            docStepManager = docStepManager,
            licenseProvider = licenseProvider,
            docEventBus = docEventManager,
            scanManager = scanManager,
            deviceProvider = deviceProvider,
            docsLoader = docsLoader,
            docNetworkConnectionManager = docNetworkConnectionManager,
            docCameraState = docCameraState,
            hotkeyEventBus = hotkeyEventBus,
            installSourceDetector = installSourceDetector,
            mainBottomBarState = mainBottomBarState,
            hotkeyActionHandler = hotkeyHandler,
            hintDialogManager = hintDialogManager,
            uiState = uiState
        )
    }

    // Fake classes...

    private fun getDocsLoader(): DocsLoader = PreviewDocsLoader()

    /**
     * Unlike its neighbours, this builds the real ScanManagerImpl with no arguments rather than a
     * Preview type.
     */
    private fun getScanManager(): ScanManager = ScanManagerImpl()

    /**
     * Returned through the HardwareManager interface that PreviewHelperData expects.
     */
    private fun getDeviceManager(): HardwareManager = PreviewDeviceManager()

    private fun getSoundManager(): SoundManager = PreviewSoundManager()

    private fun getSettingsManager(): SettingsManager = PreviewSettingsManager()

    private fun getBaseActivity(): BaseActivity = PreviewBaseActivity()

    private fun getDocStepManager(): DocStepManager = PreviewDocStepManager()

    private fun getDocStepNavigator(): DocNavigator = PreviewDocNavigator()

    private fun getDocEventManager(): DocEventBus = PreviewDocEventManager()

    /**
     * Only the filter and the exceed action can be varied. The defaults ALL_DATA and WITH_QUESTION
     * give a card that shows all data and, by that enum's name, asks before a task is exceeded.
     */
    fun getDocDetailCardData(
        filter: DMDocFilters = DMDocFilters.ALL_DATA,
        taskExceedAction: TaskExceedAction = TaskExceedAction.WITH_QUESTION,
    ): DocDetailCardViewData {
        // The other settings are fixed: an editable card in SELECT mode, task checks allowed, kits
        // enabled, three decimal places for quantities and a fixed currency label.
        return DocDetailCardViewData(
            snDocFormatUseCase = getSNDocFormatUseCase(),
            isAllowsTaskCheck = true,
            docView = getDocViewEntity(),
            docLabel = DocLabel(),
            filter = filter,
            isReadOnly = false,
            operationType = OperationType.SELECT,
            taskExceedAction = taskExceedAction,
            viewMode = DocFilterViewModeInMix.ARTS,
            countDecimalSymbolsInQty = 3,
            currency = "руб",
            artAttrs = getSettingsManager().artAttrs(),
            currentStep = DocStep(DocStepState.WAIT_ART, false, 0),
            artNameOverflowMode = TextOverflowMode.VISIBLE,
            isUseBasicCoef = false,
            fastOperations = DocDetailCardViewData.CardFastOperation.entries,
            withKits = true,
            kitMode = DocUseKitMode.ENABLED,
            isManualApplyArt = false,
            isNeedUpdateArtRestAfterScan = false,
        )
    }

    private fun getDocViewEntity() = DocViewEntity()

    fun getSNDocFormatUseCase() = SNDocFormatUseCase(snTypesRepository = PreviewSnTypesRepository())

    /**
     * A new instance on each call, which is why getData and the failure handler end up with
     * different objects.
     */
    private fun getLicenseProvider(): LicenseProvider = PreviewLicenseProvider()

    /**
     * Public for previews that need a handler or navigator without calling getData; each call
     * returns a new object.
     */
    fun getDocHandler(): DocHandler = PreviewDocHandler()
    /**
     * Builds the same type as the private getDocStepNavigator, so a caller of this and the
     * navigator in getData get separate instances.
     */
    fun getDocNavigator(): DocNavigator = PreviewDocNavigator()

    /**
     * These getters leave their return type inferred, so they return the concrete Preview type;
     * the PreviewHelperData fields still accept it through the interface.
     */
    private fun getDeviceProvider() = PreviewDeviceProvider()

    private fun getDocNetworkConnectionManager() = PreviewDocNetworkConnectionManager()

    private fun getDocCameraState() = PreviewDocCameraState()

    private fun getHotkeyEventBus() = PreviewHotkeyEventBus()

    private fun getInstallSourceDetector() = PreviewInstallSourceDetector()

    private fun getMainBottomBarState() = PreviewMainBottomBarState()

    private fun getHotkeyActionHandler() = PreviewHotkeyActionHandler()

    private fun getHintDialogManager() = PreviewHintDialogManager()

    /**
     * The last dependency getData collects; it also becomes the final field of PreviewHelperData.
     */
    private fun getUiState() = PreviewAppUiState()
}

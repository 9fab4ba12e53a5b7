/*
 * Builds the document screen: DocScreen takes its dependencies from composition locals and a Koin
 * view model, hosts the step graph in a NavHost, and starts a set of LaunchedEffect collectors
 * that carry events between the event buses, the view model, the step navigator, the step back
 * stack and hotkeys. DocScreenState, DocBottomBarState, AppBottomSheetState and AppScreenState are
 * shared by these collectors and by the helpers below, so any of them can change what the screen
 * shows. The helpers show confirmation bottom sheets for offline mode, row confirmation, unload
 * failure, pallet or box reopening, row sync and pack task checks, draw the favorite actions
 * overlay, and build the bottom bar and its menu. The effect that calls init and then loadDoc is
 * registered after most of the collectors.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavDestination
import androidx.navigation.compose.rememberNavController
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.regulator.DocAction
import com.galnodex.datamobilex.core.ext.isImeVisible
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.core.manager.DocCameraState
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.DocNetworkConnectionManager
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalDocCameraState
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocHandler
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalDocNetworkConnectionManager
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalHardwareManager
import com.galnodex.datamobilex.theme.LocalHotkeyEventBus
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.component.AppBackHandler
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.rememberAppScreenState
import com.galnodex.datamobilex.ui.base.view.rememberAppToolbarState
import com.galnodex.datamobilex.ui.base.view.bottom.inner.rememberInnerBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem
import com.galnodex.datamobilex.ui.presentation.doc.rememberDocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.rememberDocHandler
import com.galnodex.datamobilex.ui.presentation.doc.rememberDocStepNavigator
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.ui.base.view.AppFloatingIndicator
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.VerifyDocDetailResult
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.NavHostController
import com.galnodex.datamobilex.ui.base.view.bottom.inner.InnerBottomSheetState
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.HintText
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.theme.screenOverlayColor
import com.galnodex.datamobilex.ui.base.view.HardwareManager
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Surface
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.theme.shadowAmbientColor
import com.galnodex.datamobilex.theme.shadowSpotColor
import com.galnodex.datamobilex.ui.presentation.doc.getDocMenuBottomSheet

private const val FAVORITE_ACTIONS_OVERLAY_KEY = "doc_favorite_actions"

private const val FAVORITE_PREVIEW_GROUP_NAME = "favorite"

private const val BOTTOM_BAR_PREVIEW_GROUP_NAME = "bottom_bar"

private const val COMMON_PREVIEW_GROUP_NAME = "common"

private const val FAVORITE_ACTIONS_VIBRATION_LENGTH = 100L

@Suppress("CyclomaticComplexMethod", "LongMethod", "LongParameterList")
@Composable
fun DocScreen(
    docId: String,
    isNeedEnterPackImmediately: Boolean = false,
    docEventBus: DocEventBus = LocalDocEvents.current,
    docNetworkConnectionManager: DocNetworkConnectionManager = LocalDocNetworkConnectionManager.current,
    docCameraState: DocCameraState = LocalDocCameraState.current,
    viewModel: DocViewModel = koinViewModel {
        // parametersOf passes these four values by position, so the Koin definition of
        // DocViewModel receives them in this order: event bus, network manager, the immediate pack
        // entry flag, camera state.
        parametersOf(
            docEventBus,
            docNetworkConnectionManager,
            isNeedEnterPackImmediately,
            docCameraState
        )
    },
    docBottomBarState: DocBottomBarState = rememberDocBottomBarState(false),
    docScreenState: DocScreenState = rememberDocScreenState(
        LocalLicenseProvider.current,
        docBottomBarState,
        DocScreenState.ScreenState.LOADING
    ),
) {
    // Локальные зависимости
    val navigator = LocalNavigator.current
    val resources = LocalResources.current
    val appEventBus = LocalActivityEventBus.current
    val soundManager = LocalSoundManager.current
    val settings = LocalSettingsManager.current
    val failureHandler = LocalFailureHandler.current
    // The scan manager comes from the view model, not from a composition local; its event flow is
    // forwarded to docEventBus further down.
    val scanManager = viewModel.scanManager
    val keyboardController = LocalSoftwareKeyboardController.current
    val notificationBus = LocalNotificationBus.current
    // Read on each composition, but it is passed by value to DocNavigationCollector in an effect
    // keyed on Unit, so that collector keeps the value from the first composition.
    val imeIsVisible = WindowInsets.isImeVisible
    val hardwareManager = LocalHardwareManager.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val hotkeyEventBus = LocalHotkeyEventBus.current

    // Локальное состояние
    val accountingType = settings.exchange().accounting.type
    // The hotkey handler gets the accounting type read above and is later run by
    // HotkeyFlowCollector only while the screen is resumed.
    val hotkeyActionHandler = rememberDocHotkeyActionHandler(docScreenState, viewModel, accountingType)
    val coroutineScope = rememberCoroutineScope()
    val scaffoldState = rememberScaffoldState()
    val positiveButtonStyle = positiveFilledButtonStyle()
    val neutralButtonStyle = outlinedButtonStyle()
    val primaryFilledButtonStyle = primaryFilledButtonStyle()
    // The remembered holders below keep their instances across recompositions, so each collector
    // started once in a LaunchedEffect(Unit) keeps working on the same objects.
    val stateHolder = rememberDocScreenComponent()
    val docHandler = rememberDocHandler()
    val navController = rememberNavController()
    val screenState = rememberAppScreenState()
    val bottomSheetState = rememberAppBottomSheetState(coroutineScope)
    val innerBottomSheetState = rememberInnerBottomSheetState()

    // Handed to handleDocEvent, which shows or hides this indicator when a ReadOnlyChanged event
    // arrives.
    val readOnlyIndicator = readOnlyFloatingIndicator()
    // The step navigator links the app navigator to the view model's step manager; its four flows
    // are collected below and fed back into the view model.
    val docStepNavigator = (rememberDocStepNavigator(navigator, viewModel.getStepManager()))

    // Системную кнопку "назад" обрабатывает экран, а не навигационный контроллер шагов
    LaunchedEffect(Unit) { navController.enableOnBackPressed(false) }
    // Remembered without keys, so the handler keeps the view model, scope, holder, sheet state and
    // resources from the first composition.
    val navigationHandler = remember {
        DocNavigationHandler(viewModel, coroutineScope, stateHolder, bottomSheetState, resources)
    }
    // The toolbar's back arrow gives the view model the first chance to handle the press and
    // leaves the screen through navigator.navigateUp only when handleBackPressed returns false.
    // Unlike the system back handler below, it does not first check isDocLoaded.
    val toolbarState = rememberAppToolbarState(
        isSearchVisible = false,
        onNavigationClick = { if (!viewModel.handleBackPressed()) navigator.navigateUp() }
    )
    // Wraps the toolbar state; the subtitle effect below writes the document number through it.
    val docToolbarState = rememberDocToolbarState(toolbarState)
    //  Заголовок: reset synchronously on each destination change, before the new step screen's
    //  own LaunchedEffect sets up its toolbar (the back stack collector ran after it and wiped it).
    DisposableEffect(navController) {
        // The same listener instance is added here and removed on dispose. If the listener were
        // not removed, a disposed screen would keep resetting a toolbar it no longer owns.
        val resetToolbar = androidx.navigation.NavController.OnDestinationChangedListener { _, _, _ -> toolbarState.setupInitialState() }
        navController.addOnDestinationChangedListener(resetToolbar)
        onDispose { navController.removeOnDestinationChangedListener(resetToolbar) }
    }
    // Подписки на события
    LaunchedEffect(Unit) { navigator.navigationFlow.collect { navigationHandler.handleNavigationEvent(navController, it) } }
    // Every document event goes through handleDocEvent, which may clear the unload prompt before
    // dispatching the event to the view model.
    LaunchedEffect(Unit) {
        docEventBus.eventFlow.collect {
            handleDocEvent(
                it,
                viewModel,
                docScreenState,
                screenState,
                readOnlyIndicator
            )
        }
    }
    // Events that step screens send through LocalDocHandler end up in the view model here.
    LaunchedEffect(Unit) { docHandler.eventFlow.collect { viewModel.handleDocHandlerEvent(it) } }
    // View model steps drive navigation: DocStepCollector turns each emitted step into screen
    // state, scan manager and step navigator calls.
    LaunchedEffect(Unit) { viewModel.getStepFlow().collect(DocStepCollector(docScreenState, scanManager, docStepNavigator)) }
    // The next three collectors carry the opposite direction: commits, back steps and requests
    // from the step navigator go to the view model.
    LaunchedEffect(Unit) { docStepNavigator.commitStepFlow.collect(DocStepParamsCollector(viewModel)) }
    LaunchedEffect(Unit) { docStepNavigator.backStepHistoryFlow.collect(BackStepCollector(viewModel)) }
    LaunchedEffect(Unit) { docStepNavigator.navigateToBaseStepFlow.collect(BaseStepCollector(viewModel)) }
    LaunchedEffect(Unit) { docStepNavigator.navigateToStepFlow.collect(DocStepStateCollector(viewModel)) }
    // The collector captures the collaborators and button styles from the first composition,
    // because the effect is keyed on Unit and never restarts.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect(
            DocViewModelEventCollector(
                docScreenState,
                stateHolder,
                resources,
                notificationBus,
                coroutineScope,
                bottomSheetState,
                viewModel,
                docStepNavigator,
                soundManager,
                settings,
                docEventBus,
                failureHandler,
                positiveButtonStyle,
                neutralButtonStyle,
                primaryFilledButtonStyle
            )
        )
    }
    // Activity-wide events reach the view model and the app screen state through
    // AppEventCollector.
    LaunchedEffect(Unit) { appEventBus.eventFlow.collect(AppEventCollector(screenState, viewModel)) }
    // Scan queue events are re-emitted on docEventBus, so they take the same path through
    // handleDocEvent as other document events.
    LaunchedEffect(Unit) { scanManager.eventFlow.collect(ScanQueueEventCollector(docEventBus)) }
    // Both calls run one after the other in a single coroutine, so loadDoc starts only after init
    // has returned.
    LaunchedEffect(Unit) {
        viewModel.init()
        viewModel.loadDoc(docId)
    }
    // These are passed to DocNavigationCollector as MutableState objects, not as values. A change
    // to isDocNumberVisible restarts the subtitle effect below.
    val currentDestination = remember { mutableStateOf<NavDestination?>(null) }
    val docStepRoutes = remember { mutableStateOf(DocGraph.docStepRoutes()) }
    val isDocNumberVisible = remember {
        mutableStateOf(false)
    }
    // Each click launches a new coroutine in the screen scope that builds a
    // DocActionClickCoroutine and invokes it, so several clicks can be running at the same time.
    // The bottom bar, the menu and the favorite actions overlay all route actions through this
    // lambda.
    val docActionClick: (DocAction) -> Unit = rememberInvoke { docAction ->
        coroutineScope.launch {
            DocActionClickCoroutine(
                docScreenState,
                docAction,
                viewModel,
                docStepNavigator,
                bottomSheetState,
                resources,
                coroutineScope,
                docEventBus
            )()
        }
    }
    // Restarts whenever isShowUnloadOnMain changes. True puts the unload button above the bar
    // actions, and false resets the top content. handleDocEvent clears the flag on most events,
    // which removes the button here.
    LaunchedEffect(docScreenState.isShowUnloadOnMain) {
        toggleUnloadButton(
            isNeedShowButton = docScreenState.isShowUnloadOnMain,
            docBottomBarState = docBottomBarState,
            onUnloadClick = { viewModel.unloadDoc(docScreenState.doc, isManual = true) }
        )
    }
    // DocNavigationCollector gets every back stack change of the step graph together with the
    // toolbar, bottom bar, sheets and destination state it updates.
    LaunchedEffect(Unit) {
        navController.currentBackStackEntryFlow.collect(
            DocNavigationCollector(
                innerBottomSheetState,
                currentDestination,
                docScreenState,
                docStepRoutes,
                toolbarState,
                docBottomBarState,
                isDocNumberVisible,
                viewModel,
                bottomSheetState,
                imeIsVisible,
                keyboardController,
            )
        )
    }
    LaunchedEffect(Unit) {
        // Hotkeys are collected only while the lifecycle is at least RESUMED. Collection is
        // cancelled when the screen is paused and started again on resume.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            HotkeyFlowCollector(hotkeyEventBus, bottomSheetState, hotkeyActionHandler).collectHotkeys()
        }
    }
    // Restarts whenever the flag or the loaded doc (a child doc chosen, the parent back) changes.
    // The number and date are read from the doc at that moment, and null clears the subtitle.
    LaunchedEffect(isDocNumberVisible.value, docScreenState.doc) {
        // For example, with the flag true the subtitle is title_doc_item_head formatted with the
        // doc number and the result of formattedDate().
        val subtitle = if (isDocNumberVisible.value) {
            resources.getString(
                R.string.title_doc_item_head,
                docScreenState.doc.number,
                docScreenState.doc.formattedDate(),
            )
        } else {
            null
        }
        docToolbarState.setupSubtitle(subtitle)
    }
    // Restarts on each change of the opened flag. When favoriteActions is null, nothing is added
    // or removed. The effect also runs on first composition, so with actions present and the flag
    // false it takes the closing branch once.
    LaunchedEffect(docScreenState.isFavoriteActionsOpened) {
        val favoriteActions = docScreenState.favoriteActions
        if (favoriteActions != null) {
            handleFavoriteActionState(
                docScreenState.isFavoriteActionsOpened,
                screenState,
                coroutineScope,
                hardwareManager,
                docScreenState,
                favoriteActions,
                { docFavoriteActionItem: DocFavoriteActionItem ->
                    docActionClick(
                        docFavoriteActionItem.action
                    )
                }
            )
        }
    }
    // DocExitDisposable runs once, when DocScreen leaves the composition.
    DisposableEffect(Unit) {
        onDispose { DocExitDisposable(viewModel).dispose() }
    }
    AppBackHandler(Lifecycle.Event.ON_RESUME) {
        // handleBackPressed is only called once the doc is loaded; before that, back does nothing.
        // A back the view model leaves unhandled goes as the toolbar's back: a step back, or leaving
        // the document (DocNavigationHandler). The press is always consumed.
        if (viewModel.isDocLoaded() && !viewModel.handleBackPressed()) navigator.navigateUp()
        true
    }

    // Step screens inside the NavHost read these locals. LocalDoc and LocalDocInfo are provided
    // again on each recomposition from the current docScreenState values.
    CompositionLocalProvider(
        LocalToolbarState provides toolbarState,
        LocalBottomSheetState provides bottomSheetState,
        LocalInnerBottomSheetState provides innerBottomSheetState,
        LocalScreenState provides screenState,
        LocalDocBottomBar provides docBottomBarState,
        LocalDocHandler provides docHandler,
        LocalDocNavigator provides docStepNavigator,
        LocalDoc provides docScreenState.doc,
        LocalDocInfo provides docScreenState.docInfo
    ) {
        // navigationBarsPadding and imePadding keep both the scaffold and its bottom bar above the
        // system navigation bar and the keyboard.
        AppScaffold(
            appScreenState = screenState,
            toolbarState = toolbarState,
            contentBottomSheetState = bottomSheetState,
            scaffoldState = scaffoldState,
            modifier = Modifier
                .navigationBarsPadding()
                .imePadding(),
            innerBottomSheetState = innerBottomSheetState,
            bottomBar = {
                DocScreenBottomBar(
                    docBottomBarState = docBottomBarState,
                    docItemState = docScreenState,
                    innerBottomSheetState = innerBottomSheetState,
                    docActionClick = docActionClick,
                    navigator = navigator,
                    coroutineScope = coroutineScope,
                    resources = resources,
                    bottomSheetState = bottomSheetState,
                    viewModel = viewModel
                )
            },
            content = { DocScreenContent(state = docScreenState, navController = navController) }
        )
    }
}

/**
 * Hosts the document's step graph; while the document loads, the loading content of
 * [DocScreenContent] is drawn over it.
 */
@Composable
private fun DocScreenContent(state: DocScreenState, navController: NavHostController) {
    Box(modifier = Modifier.fillMaxSize()) {
        // The graph is remembered with navController as key, so it is built once per controller
        // and not on every recomposition.
        NavHost(
            navController = navController,
            graph = remember(navController) { DocGraph.create(navController) }
        )
        // This is declared after the NavHost inside the Box, so it is drawn on top of the step
        // screens.
        DocScreenContent(state = state)
    }
}

/**
 * A plain function, not a composable: it only hands a composable lambda to the bottom bar state,
 * and DocBottomBar then fades that content in or out.
 */
internal fun toggleUnloadButton(
    isNeedShowButton: Boolean,
    docBottomBarState: DocBottomBarState,
    onUnloadClick: () -> Unit,
) {
    if (isNeedShowButton) {
        docBottomBarState.applyTopContent {
            UnloadBottomBarButton(onUnloadClick)
        }
    } else {
        docBottomBarState.resetTopContent()
    }
}

/**
 * Works in two passes. The first decides whether the unload prompt on the main screen is cleared,
 * and the second dispatches the event. For example, PrintDoc first clears the prompt and then
 * calls printDoc, while DocConnectionStateChanged keeps the prompt and forwards its state.
 */
internal fun handleDocEvent(
    docEvent: DocEvent,
    viewModel: DocViewModel,
    docScreenState: DocScreenState,
    appScreenState: AppScreenState,
    readOnlyFloatingIndicator: AppFloatingIndicator,
) {
    // Scan info, row insert and connection events keep the unload prompt on the main screen
    when (docEvent) {
        is DocEvent.LastScanInfoChanged,
        is DocEvent.InsertRowFinished,
        is DocEvent.DocConnectionStateChanged -> Unit

        else -> docScreenState.resetShowUnloadOnMain()
    }

    // Event types without a branch here are ignored, although the first pass has already cleared
    // the unload prompt for them.
    when (docEvent) {
        is DocEvent.TakeDocPhoto -> handleTakeDocDetailPhotoResult(viewModel, docEvent.isSuccess)
        is DocEvent.ReadOnlyChanged ->
            appScreenState.showFloatingIndicator(readOnlyFloatingIndicator, docEvent.isReadOnly)

        is DocEvent.DocConnectionStateChanged -> viewModel.onConnectionStateChanged(docEvent.state)
        is DocEvent.RequestUnloadDoc -> viewModel.requestUnloadDoc()
        is DocEvent.PrintDoc -> viewModel.printDoc()
        is DocEvent.RequestEnableOfflineDoc -> viewModel.requestEnableOfflineMode(docEvent.onContinue)
        is DocEvent.ArtCleared -> viewModel.onArtCleared()
        else -> Unit
    }
}

/**
 * A successful photo is saved through the view model, and a failed one has its temporary photo
 * cleared.
 */
private fun handleTakeDocDetailPhotoResult(viewModel: DocViewModel, isSuccess: Boolean) {
    if (isSuccess) {
        viewModel.saveDocPhoto()
    } else {
        viewModel.clearTempDocPhoto()
    }
}

/**
 * DisableOfflineMode is matched by equality, as a single object. EnableOfflineMode is matched by
 * type because it carries onContinue and isNavigateToBaseStep. Any other ChangeOfflineMode value
 * shows no sheet.
 */
internal suspend fun handleChangeOfflineModeEvent(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel,
    event: DocViewModel.Event.ChangeOfflineMode
) {
    if (event == DocViewModel.Event.ChangeOfflineMode.DisableOfflineMode) {
        showDisableOfflineModeBottomSheet(
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            synchronizeDoc = viewModel::synchronizeDoc
        )
    } else if (event is DocViewModel.Event.ChangeOfflineMode.EnableOfflineMode) {
        // On yes, setDocLocal runs first, and only after it returns is navigateToBaseStep called,
        // when the event asks for it.
        showEnableOfflineModeBottomSheet(
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            onCommit = {
                viewModel.setDocLocal(event.onContinue)
                if (event.isNavigateToBaseStep) viewModel.navigateToBaseStep()
            }
        )
    }
}

private suspend fun showEnableOfflineModeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onCommit: suspend () -> Unit
) {
    // Each button launches a coroutine in coroutineScope that hides the sheet. The yes button then
    // runs onCommit in the same coroutine, so onCommit starts only after hide returns.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_title),
            text = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_message),
            question = resourcesProvider.getString(R.string.dialog_doc_enable_offline_mode_question),
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit.invoke()
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        )
    )
}

private suspend fun showDisableOfflineModeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    synchronizeDoc: () -> Unit,
) {
    // Same order as the enable sheet: on yes, the sheet is hidden first and synchronizeDoc runs
    // after hide returns in the same coroutine.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_title),
            text = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_message),
            question = resourcesProvider.getString(R.string.dialog_doc_disable_offline_mode_question),
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    synchronizeDoc.invoke()
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            }
        )

    )
}

internal suspend fun showNeedConfirmRowBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel,
    verifyDocDetailResult: VerifyDocDetailResult?,
    confirmRowData: DocViewModel.ConfirmRowData,
) {
    // Blank texts from the verification result fall back to the default strings
    val title = (verifyDocDetailResult?.title?.ifBlank { null }
        ?: resourcesProvider.getString(R.string.dialog_doc_confirm_row_title_default))
    // For example, a result with description "  " or a null result both show
    // dialog_doc_confirm_row_message_default.
    val message = (verifyDocDetailResult?.description?.ifBlank { null }
        ?: resourcesProvider.getString(R.string.dialog_doc_confirm_row_message_default))
    val question = resourcesProvider.getString(R.string.dialog_doc_confirm_row_question)
    // Yes passes the pending row data to needConfirmRowInsert, and no calls needConfirmRowHide.
    // Both run in coroutines launched in the given scope.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = title,
            text = message,
            question = question,
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    needConfirmRowInsert(bottomSheetState, viewModel, confirmRowData)
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    needConfirmRowHide(bottomSheetState)
                }
            }
        )
    )
}

/**
 * Not a suspend function: it launches the show call itself in coroutineScope, so a caller that is
 * not suspending can use it.
 */
internal fun showCommitCompleteUnloadDocBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    positiveButtonStyle: ButtonStyle,
    neutralButtonStyle: ButtonStyle,
    isUnloadToFrontol: Boolean,
    doc: Doc,
    isManual: Boolean,
    isIgnoreForms: Boolean,
    isIgnorePack: Boolean,
    isIgnoreIncorrect: Boolean,
    isIgnoreTaskDifferences: Boolean,
    viewModel: DocViewModel,
    failure: Failure,
    failureHandler: FailureHandler,
    settingsManager: SettingsManager,
) {
    // Selects the failure message by exchange type. FTP, ONLINE and YA_DISK have their own
    // strings, and any other type falls back to the online message.
    val accountingExchangeType = settingsManager.exchange().accounting.type
    val message =
        resourcesProvider.getString(
            when (accountingExchangeType) {
                AccountingExchangeType.FTP -> R.string.error_doc_unload_ftp_message
                AccountingExchangeType.ONLINE -> R.string.error_doc_unload_online_message
                AccountingExchangeType.YA_DISK -> R.string.error_doc_unload_yadisk_message
                else -> R.string.error_doc_unload_online_message
            }
        )

    // The failure detail text is built from failureHandler before the sheet is shown.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.CommitWithDetail(
                title = resourcesProvider.getString(R.string.dialog_doc_unload_title),
                text = message,
                detail = getFailureTextForCompleteUnloadDoc(
                    resourcesProvider = resourcesProvider,
                    failureHandler = failureHandler,
                    failure = failure
                ),
                question = resourcesProvider.getString(R.string.dialog_question_doc_unload),
                positive = resourcesProvider.getString(R.string.action_try_again) to {
                    // Try again repeats unloadDoc with exactly the flags of the failed attempt, so
                    // a retry ignores the same checks the first attempt ignored.
                    viewModel.unloadDoc(
                        doc = doc,
                        isManual = isManual,
                        isUnloadToFrontol = isUnloadToFrontol,
                        isIgnoreForms = isIgnoreForms,
                        isIgnorePack = isIgnorePack,
                        isIgnoreIncorrect = isIgnoreIncorrect,
                        isIgnoreTaskDifferences = isIgnoreTaskDifferences
                    )
                },
                negative = resourcesProvider.getString(R.string.action_doc_complete) to {
                    // The complete button marks the doc as completed without unloading it. This
                    // button is drawn with positiveButtonStyle, and the retry button uses
                    // neutralButtonStyle.
                    viewModel.setCompletedDocStatus(doc)
                },
                negativeButtonStyle = positiveButtonStyle,
                positiveButtonStyle = neutralButtonStyle,),
        )
    }

}

// Asks whether a pallet or box that is already complete by its template should be opened again.
internal suspend fun showRequestCommitPalletOrBoxByTemplateBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel,
    doc: Doc,
    docInfo: DocInfo,
    barcode: String,
) {
    val title: String
    val message: String
    val question: String
    // The pack mode comes from the doc settings for the current operation type. Only UsePack.BOX
    // selects the box texts, and every other mode gets the pallet texts.
    if (doc.getSettingsByType(docInfo.operationType).usePackMode == UsePack.BOX) {
        title = resourcesProvider.getString(
            R.string.dialog_question_doc_warning_box_is_ready_need_open_title
        )
        message = resourcesProvider.getString(
            R.string.dialog_question_doc_warning_box_is_ready_need_open_message
        )
        question = resourcesProvider.getString(
            R.string.dialog_question_doc_warning_box_is_ready_need_open_question
        )
    } else {
        title = resourcesProvider.getString(
            R.string.dialog_question_doc_warning_pallet_is_ready_need_open_title
        )
        message = resourcesProvider.getString(
            R.string.dialog_question_doc_warning_pallet_is_ready_need_open_message
        )
        question = resourcesProvider.getString(
            R.string.dialog_question_doc_warning_pallet_is_ready_need_open_question
        )
    }
    // On yes, the sheet is hidden first and then the same barcode is passed back to the view model
    // to confirm reopening.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = title,
            text = message,
            question = question,
            positive = Pair(resourcesProvider.getString(R.string.action_yes)) {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.onCommitRequestCommitPalletOrBoxByTemplate(barcode)
                }
            },
            negative = Pair(resourcesProvider.getString(R.string.action_no)) {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            },
        )
    )
}

// Asks whether the document rows should be synchronized, with an option to stop asking.
internal suspend fun showRequestCommitSyncDocRowsBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocViewModel,
) {
    // The switch state is a plain MutableState created outside composition. The switch writes it
    // and both buttons read it when clicked, so the user's choice is passed along whichever button
    // is pressed.
    val neverAskState = mutableStateOf(false)
    // The data state is fixed at SUCCESS and is not changed afterwards by this function.
    val bottomSheetDataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
    bottomSheetState.show(
        AppBottomSheetState.Content.CommitWithContent(
            dataState = bottomSheetDataState,
            title = resourcesProvider.getString(R.string.dialog_doc_out_of_sync_title),
            question = resourcesProvider.getString(R.string.dialog_doc_out_of_sync_question),
            isCancelable = false,
            positive = resourcesProvider.getString(R.string.action_yes) to {
                // Yes and no both hide the sheet before they report to the view model along with
                // the current never-ask value.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.onCommitRequestSyncRows(isNeverAsk = neverAskState.value)
                }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.onDismissRequestSyncRows(isNeverAsk = neverAskState.value)
                }
            },
            content = {
                Column {
                    HintText(
                        text = resourcesProvider.getString(R.string.dialog_doc_out_of_sync_message),
                    )
                    AppSwitch(
                        modifier = Modifier.padding(top = 4.dp),
                        title = resourcesProvider.getString(R.string.dialog_doc_out_of_sync_not_ask_again_message),
                        checked = neverAskState.value,
                        enabled = true,
                        onCheckedChange = remember(neverAskState) {
                            { checked: Boolean -> neverAskState.value = checked }
                        },
                    )
                }
            }
        )
    )
}

// Warns that the pack violates or exceeds the task and asks whether to commit anyway.
internal suspend fun showRequestCommitFullPackTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    isHasTask: Boolean,
    onCommit: () -> Unit,
) {
    val title: String
    val message: String
    val question: String
    // Without a task, the pack violates the rules and gets the violate texts. With a task, the
    // exceeded texts are shown.
    if (!isHasTask) {
        title = resourcesProvider.getString(R.string.error_doc_verify_task_pack_violate_title)
        message = resourcesProvider.getString(R.string.error_doc_verify_task_pack_violate_message)
        question = resourcesProvider.getString(R.string.error_doc_verify_task_pack_violate_question)
    } else {
        title = resourcesProvider.getString(R.string.error_doc_verify_task_pack_exceeded_title)
        message = resourcesProvider.getString(R.string.error_doc_verify_task_pack_exceeded_message)
        question = resourcesProvider.getString(R.string.error_doc_verify_task_pack_exceeded_question)
    }
    // On yes, the sheet is hidden first and then onCommit runs in the same launched coroutine.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = title,
            text = message,
            question = question,
            positive = Pair(resourcesProvider.getString(R.string.action_yes)) {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    onCommit()
                }
            },
            negative = Pair(resourcesProvider.getString(R.string.action_no)) {
                coroutineScope.launch {
                    bottomSheetState.hide()
                }
            },
        )
    )
}

@Composable
internal fun LoadingContent() {
    // Fills the area and places the load indicator at the top center, inset by the
    // loadDataIndicator padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter
    ) { LoadDataIndicator() }
}

// Vibrates, then either removes the favorite actions overlay (closed) or shows it (opened).
private suspend fun handleFavoriteActionState(
    isOpened: Boolean,
    appScreenState: AppScreenState,
    coroutineScope: CoroutineScope,
    hardwareManager: HardwareManager,
    docScreenState: DocScreenState,
    actions: List<DocFavoriteActionItem>,
    onActionClicked: (DocFavoriteActionItem) -> Unit
) {
    // The same key is used to add and remove the overlay, so closing removes exactly the layer
    // that opening added.
    val overlayKey = "doc_favorite_actions"
    // The closing branch runs in coroutineScope, so it is not cancelled when the LaunchedEffect
    // that called it restarts on the next flag change. The opening branch vibrates in the caller's
    // coroutine.
    if (!isOpened) {
        coroutineScope.launch {
            hardwareManager.vibrate(100)
            appScreenState.removeOverlay(overlayKey)
        }
    } else {
        hardwareManager.vibrate(100)
        // Closing only resets the flag. That restarts the LaunchedEffect in DocScreen with false,
        // which then removes the overlay through the branch above.
        val closeFavoriteActions = { docScreenState.setupFavoriteActionsOpened(false) }
        appScreenState.addOverlay(overlayKey) {
            // The background is applied before the padding, so the overlay color also covers the
            // status bar area, while the actions start below it.
            val statusBarPaddings = WindowInsets.statusBars.asPaddingValues()
            // Remembered without keys, so this state is created once with the padding values from
            // the overlay's first composition.
            val statusBarHeight by remember {
                derivedStateOf { statusBarPaddings.calculateTopPadding().value }
            }
            val modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.screenOverlayColor)
                .padding(top = Dp(statusBarHeight))
            // A click first closes the overlay and then runs the action, so the action's own
            // sheets or screens appear without the overlay in front of them.
            val onActionClickedHandler = remember(closeFavoriteActions, onActionClicked) {
                { action: DocFavoriteActionItem ->
                    closeFavoriteActions()
                    onActionClicked(action)
                }
            }

            DocFavoriteActionContent(
                modifier = modifier,
                actions = actions,
                onActionClicked = onActionClickedHandler,
                onCloseClicked = closeFavoriteActions
            )
        }
    }
}

/**
 * Bottom bar of the loaded document: head and menu buttons, the favourite actions button and the
 * top content that the current step puts above them. Hidden while the document loads or while a
 * step hides the bar.
 */
@Composable
internal fun DocScreenBottomBar(
    docBottomBarState: DocBottomBarState,
    docItemState: DocScreenState,
    innerBottomSheetState: InnerBottomSheetState,
    docActionClick: (DocAction) -> Unit,
    navigator: Navigator,
    coroutineScope: CoroutineScope,
    resources: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocViewModel,
) {
    // The bar is not drawn in the initial LOADING state or in any other state than USUAL, or when
    // the bar state is hidden.
    if (!docBottomBarState.isVisible || docItemState.state != DocScreenState.ScreenState.USUAL) return
    // Only the head action is remembered, with navigator as key. The menu and favorites callbacks
    // are created anew on each recomposition with the current state.
    DocBottomBar(
        modifier = Modifier.fillMaxWidth(),
        elevation = 8.dp,
        color = MaterialTheme.colors.surface,
        contentPadding = PaddingValues(horizontal = 8.dp),
        state = docBottomBarState,
        favoriteActions = docItemState.favoriteActions,
        onOpenHeadClicked = remember(navigator) { NavigateToHeadAction(navigator) },
        onOpenMenuClicked = ShowMenuBottomBarAction(
            coroutineScope, resources, bottomSheetState, docItemState, viewModel, docActionClick
        ),
        onFavoriteOperationsClicked = FavoriteActionToggle(docItemState, docActionClick),
    )
}

@Composable
private fun DocBottomBar(
    modifier: Modifier,
    elevation: Dp,
    color: Color,
    contentPadding: PaddingValues,
    state: DocBottomBarState,
    favoriteActions: List<DocFavoriteActionItem>?,
    onOpenHeadClicked: () -> Unit,
    onOpenMenuClicked: () -> Unit,
    onFavoriteOperationsClicked: (DocFavoriteActionItem?) -> Unit,
) {
    // The shadow is drawn with clip false, so it can extend past the bar's bounds, using the
    // theme's ambient and spot colors.
    Surface(
        modifier = modifier.shadow(
            elevation = elevation,
            clip = false,
            ambientColor = MaterialTheme.colors.shadowAmbientColor,
            spotColor = MaterialTheme.colors.shadowSpotColor,
        ),
        color = color,
        elevation = elevation,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // The top content, for example the unload button set by toggleUnloadButton, fades in
            // over 500 ms when it is set and fades out when it is cleared.
            AnimatedVisibility(
                visible = state.topContent != null,
                enter = fadeIn(
                    // Overwrites the default animation with tween
                    animationSpec = tween(500),
                ),
                exit = fadeOut(
                    // Overwrites the default animation with tween
                    animationSpec = tween(500),
                )
            ) {
                with(DocBottomBarTopContent(state)) { Content() }
            }
            // The action row expands from the bottom edge and shrinks toward the top over 500 ms
            // as isToolbarActionsVisible changes.
            AnimatedVisibility(
                visible = state.isToolbarActionsVisible,
                enter = expandVertically(
                    animationSpec = tween(500),
                    expandFrom = Alignment.Bottom,
                ),
                exit = shrinkVertically(
                    animationSpec = tween(500),
                    shrinkTowards = Alignment.Top,
                ),
            ) {
                with(
                    DocBottomBarActions(
                        contentPadding = contentPadding,
                        iconSize = 26.dp,
                        onOpenHeadClicked = onOpenHeadClicked,
                        favoriteActions = favoriteActions,
                        onOpenMenuClicked = onOpenMenuClicked,
                        onFavoriteOperationsClicked = onFavoriteOperationsClicked
                    )
                ) { Content() }
            }
        }

    }
}

/**
 * Builds the document menu from the screen state and shows it in the bottom sheet.
 */
internal suspend fun showMenuBottomBar(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docScreenState: DocScreenState,
    viewModel: DocViewModel,
    onActionClicked: (action: DocAction) -> Unit,
) {
    // Lists the operation types enabled in the doc template. For example, select and insert
    // enabled give [SELECT, INSERT], only insert gives [INSERT], and neither gives an empty array.
    val typesAggregationMethod = when {
        docScreenState.doc.template.selectSettings.isUseOperation && docScreenState.doc.template.insertSettings.isUseOperation -> {
            arrayOf(OperationType.SELECT, OperationType.INSERT)
        }

        docScreenState.doc.template.selectSettings.isUseOperation -> {
            arrayOf(OperationType.SELECT)
        }

        docScreenState.doc.template.insertSettings.isUseOperation -> {
            arrayOf(OperationType.INSERT)
        }

        else -> {
            arrayOf()
        }
    }
    // A null menu becomes an empty list, so the manual entry switch and the unload item are then
    // both hidden.
    val menu = docScreenState.menuActions ?: listOf()
    // The manual art entry switch is shown when the menu holds either the Enable or the Disable
    // action.
    val useManualArtEnter =
        menu.any { it.action == DocAction.ManualEnterArt.Enable || it.action == DocAction.ManualEnterArt.Disable }
    // Delete is shown only for finished docs, and Continue for finished or COMPLETED ones. The
    // RFID, KM-only and repeat scan switches are shown only when the view model allows them and
    // the doc is not read-only.
    bottomSheetState.show(
        getDocMenuBottomSheet(
            resourcesProvider = resourcesProvider,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            items = menu,
            isManualEnterEnabled = docScreenState.docInfo.isManualQty,
            isManualEnterVisible = useManualArtEnter,
            operationType = docScreenState.docInfo.operationType,
            usePackMode = docScreenState.doc.getSettingsByType(docScreenState.docInfo.operationType).usePackMode,
            allowedOperationTypes = typesAggregationMethod,
            isUnloadVisible = menu.any { it.action == DocAction.UnloadDoc },
            isDeleteVisible = docScreenState.doc.isFinished,
            onDeleteClicked = { viewModel.deleteDoc(false) },
            isContinueVisible = docScreenState.doc.isFinished || docScreenState.doc.status == DocState.DocStatus.COMPLETED,
            onContinueClicked = { viewModel.continueDoc() },
            onAction = onActionClicked,
            isRfidScannerVisible = viewModel.isRfidScannerVisible() && !docScreenState.docInfo.isReadOnly,
            isRfidScannerEnabled = viewModel.isRfidScannerChecked(),
            onRfidScannerChanged = { viewModel.changeRfidScannerMode(it) },
            isScanKmOnlyVisible = viewModel.isScanKmOnlyVisible() && !docScreenState.docInfo.isReadOnly,
            isScanKmOnlyEnabled = viewModel.isScanKmOnlyChecked(),
            onScanKmOnlyChanged = { viewModel.changeScanKmOnlyMode(it) },
            isRepeatArtScanVisible = viewModel.isRepeatArtScanVisible() && !docScreenState.docInfo.isReadOnly,
            isRepeatArtScanEnabled = viewModel.isRepeatArtScanEnabled(),
            onRepeatArtScanChanged = { viewModel.onRepeatArtScanChanged(it) },
            isDocPinned = docScreenState.doc.isPinned
        )
    )
}

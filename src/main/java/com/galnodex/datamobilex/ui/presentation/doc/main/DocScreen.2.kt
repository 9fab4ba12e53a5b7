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

/**
 * Root of the document screen: builds the per-screen states, subscribes to every event flow for
 * the screen's lifetime, loads the doc by docId and hosts the step graph.
 */
@Suppress("CyclomaticComplexMethod", "LongMethod", "LongParameterList")
@Composable
fun DocScreen(
    docId: String,
    isNeedEnterPackImmediately: Boolean = false,
    docEventBus: DocEventBus = LocalDocEvents.current,
    docNetworkConnectionManager: DocNetworkConnectionManager = LocalDocNetworkConnectionManager.current,
    docCameraState: DocCameraState = LocalDocCameraState.current,
    viewModel: DocViewModel = koinViewModel {
        // Koin hands these to the view model by position, so this order must match the view
        // model's definition. They are only used when the view model is first created for this
        // owner; later values are ignored.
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
    val scanManager = viewModel.scanManager
    val keyboardController = LocalSoftwareKeyboardController.current
    val notificationBus = LocalNotificationBus.current
    val imeIsVisible = WindowInsets.isImeVisible
    val hardwareManager = LocalHardwareManager.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val hotkeyEventBus = LocalHotkeyEventBus.current

    // Локальное состояние
    val accountingType = settings.exchange().accounting.type
    val hotkeyActionHandler = rememberDocHotkeyActionHandler(docScreenState, viewModel, accountingType)
    val coroutineScope = rememberCoroutineScope()
    val scaffoldState = rememberScaffoldState()
    val positiveButtonStyle = positiveFilledButtonStyle()
    val neutralButtonStyle = outlinedButtonStyle()
    val primaryFilledButtonStyle = primaryFilledButtonStyle()
    val stateHolder = rememberDocScreenComponent()
    val docHandler = rememberDocHandler()
    val navController = rememberNavController()
    val screenState = rememberAppScreenState()
    val bottomSheetState = rememberAppBottomSheetState(coroutineScope)
    val innerBottomSheetState = rememberInnerBottomSheetState()

    val readOnlyIndicator = readOnlyFloatingIndicator()
    val docStepNavigator = (rememberDocStepNavigator(navigator, viewModel.stepManager))

    // Системную кнопку "назад" обрабатывает экран, а не навигационный контроллер шагов
    LaunchedEffect(Unit) { navController.enableOnBackPressed(false) }
    // Kept without keys, so the handler holds the view model, scope and states from the first
    // composition.
    val navigationHandler = remember {
        DocScreenNavigationHandler(viewModel, coroutineScope, stateHolder, bottomSheetState, resources)
    }
    val toolbarState = rememberAppToolbarState(
        isSearchVisible = false,
        onBackClick = { coroutineScope.launch { navigator.toolbarBackClick() }; true }
    )
    val docToolbarState = rememberDocToolbarState(toolbarState)
    // Подписки на события
    LaunchedEffect(Unit) { navigator.navigationFlow.collect(navigationCollector(navigationHandler, navController)) }
    LaunchedEffect(Unit) {
        docEventBus.eventFlow.collect(
            docEventCollector(
                viewModel,
                docScreenState,
                screenState,
                readOnlyIndicator
            )
        )
    }
    LaunchedEffect(Unit) { docHandler.eventFlow.collect(docHandlerCollector(viewModel)) }
    LaunchedEffect(Unit) { viewModel.stepFlow.collect(docStepCollector(docScreenState, scanManager, docStepNavigator)) }
    LaunchedEffect(Unit) { docStepNavigator.commitStepFlow.collect(commitStepCollector(viewModel)) }
    LaunchedEffect(Unit) { docStepNavigator.backStepHistoryFlow.collect(backStepHistoryCollector(viewModel)) }
    LaunchedEffect(Unit) { docStepNavigator.navigateToBaseStepFlow.collect(baseStepCollector(viewModel)) }
    LaunchedEffect(Unit) { docStepNavigator.navigateToStepFlow.collect(stepCollector(viewModel)) }
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect(
            viewModelEventCollector(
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
    LaunchedEffect(Unit) { appEventBus.eventFlow.collect(appEventCollector(screenState, viewModel)) }
    LaunchedEffect(Unit) { scanManager.eventFlow.collect(scanQueueCollector(docEventBus)) }
    // Declared after all the subscriptions above, so their collectors are started before init and
    // loadDoc emit anything. init always finishes before loadDoc because both run in one
    // coroutine.
    LaunchedEffect(Unit) {
        viewModel.init()
        viewModel.loadDoc(docId)
    }
    val currentDestination = remember { mutableStateOf<NavDestination?>(null) }
    val docStepRoutes = remember { mutableStateOf(DocGraph.docStepRoutes()) }
    val isDocNumberVisible = remember {
        mutableStateOf(false)
    }
    val docActionClick: (DocAction) -> Unit = rememberInvoke { docAction ->
        coroutineScope.launch {
            handleDocAction(
                docScreenState,
                docAction,
                viewModel,
                docStepNavigator,
                bottomSheetState,
                resources,
                coroutineScope,
                docEventBus
            )
        }
    }
    // Keyed on the flag, so the unload button is added or removed every time the flag changes,
    // including the first value.
    LaunchedEffect(docScreenState.isShowUnloadOnMain()) {
        toggleUnloadButton(
            isNeedShowButton = docScreenState.isShowUnloadOnMain(),
            docBottomBarState = docBottomBarState,
            onUnloadClick = { viewModel.unload(docScreenState) }
        )
    }
    LaunchedEffect(Unit) {
        navController.currentBackStackEntryFlow.collect(
            backStackCollector(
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
        // Hotkeys are collected only while the screen is RESUMED. Collection is cancelled on pause
        // and started again on resume, so paused screens get no hotkeys.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            hotkeyCollector(hotkeyEventBus, bottomSheetState, hotkeyActionHandler)
        }
    }
    // Restarts whenever the flag changes. The number and date are read from the doc at that
    // moment, and null clears the subtitle.
    LaunchedEffect(isDocNumberVisible.value) {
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
    // Restarts when the panel opens or closes. It does nothing while favoriteActions is null.
    LaunchedEffect(docScreenState.isFavoriteActionsOpened()) {
        val favoriteActions = docScreenState.favoriteActions
        if (favoriteActions != null) {
            handleFavoriteActionState(
                docScreenState.isFavoriteActionsOpened(),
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
    DisposableEffect(Unit) {
        // Runs once when the screen leaves composition, after every effect above has been
        // cancelled.
        onDispose { disposeDocScreen(viewModel) }
    }
    AppBackHandler(Lifecycle.Event.ON_RESUME) {
        // Short-circuits, so handleBackPressed is only called once the doc is loaded. Before that,
        // the lambda returns true without touching the view model.
        !viewModel.isDocLoaded() || viewModel.handleBackPressed()
    }

    // Every state created above is provided here. The bottom bar, the content and the step screens
    // read them through these locals, so they must stay inside this provider.
    CompositionLocalProvider(
        LocalToolbarState provides toolbarState,
        LocalBottomSheetState provides bottomSheetState,
        LocalInnerBottomSheetState provides innerBottomSheetState,
        LocalScreenState provides screenState,
        LocalDocBottomBar provides docBottomBarState,
        LocalDocHandler provides docHandler,
        LocalDocNavigator provides docStepNavigator
    ) {
        AppScaffold(
            appScreenState = screenState,
            toolbarState = toolbarState,
            bottomSheetState = bottomSheetState,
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

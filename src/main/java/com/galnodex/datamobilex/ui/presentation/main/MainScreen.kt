/*
 * Hosts the main activity screen and the top-level functions that react to what it collects.
 * MainScreen reads the app services from composition locals and remembers its UI states once. It
 * then starts one effect per source: view-model events, activity events, docs-loader state,
 * navigator commands, back-stack changes and hotkeys. Each source is handed to a collector object.
 * handleViewModelEvent passes a view-model event through MainScreenState, and
 * handleNotificationEvent acts on the notification events that come out of it. The offline-mode
 * handlers open confirmation sheets on the shared AppBottomSheetState, and child screens get the
 * shared states through composition locals.
 */
package com.galnodex.datamobilex.ui.presentation.main

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalHintManager
import com.galnodex.datamobilex.theme.LocalHotkeyActionHandler
import com.galnodex.datamobilex.theme.LocalHotkeyEventBus
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.LocalMainBottomBarState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSessionProvider
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.bottom.inner.rememberInnerBottomSheetState
import com.galnodex.datamobilex.ui.base.view.dialog.rememberAppHintDialogState
import com.galnodex.datamobilex.ui.base.view.dialog.rememberAppProgressDialogState
import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.rememberAppScreenState
import com.galnodex.datamobilex.ui.base.view.rememberMainToolbarState
import com.galnodex.datamobilex.ui.presentation.auth.showSelectAppProfileBottomSheet
import com.galnodex.datamobilex.ui.presentation.license.showLicenseWarning
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Root of the main activity: the toolbar, the bottom bar and the main navigation graph, plus the
 * handling of the main view model, offline mode, hotkeys and the intent the activity started with.
 * A null navController (previews) leaves the graph out.
 */
@Composable
fun MainScreen(
    incomeIntent: Intent? = null,
    navController: NavHostController? = rememberNavController(),
    activityEventBus: ActivityEventBus = LocalActivityEventBus.current,
    viewModel: MainViewModel = koinViewModel { parametersOf(activityEventBus) },
) {
    // Every service but DocsLoader is read from a composition local, so they must be supplied by a
    // provider above this screen.
    val context = LocalContext.current
    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val settingsManager = LocalSettingsManager.current
    val sessionProvider = LocalSessionProvider.current
    val failureHandler = LocalFailureHandler.current
    val soundManager = LocalSoundManager.current
    val hintManager = LocalHintManager.current
    val hotkeyEventBus = LocalHotkeyEventBus.current
    val hotkeyActionHandler = LocalHotkeyActionHandler.current
    // Used twice: by the repeatOnLifecycle hotkey loop and by the lifecycle observer for the cloud
    // check.
    val lifecycleOwner = LocalLifecycleOwner.current
    // This value is nullable, since no keyboard controller may be available. It is passed as is to
    // the back-stack collector.
    val keyboardController = LocalSoftwareKeyboardController.current
    // The only dependency resolved from Koin here rather than from a composition local.
    val docsLoader: DocsLoader = get()

    // One scope is shared by the sheet, both dialogs, the failure handler and the sheet button
    // callbacks below. Compose cancels it when MainScreen leaves the composition, and any sheet
    // action still running stops with it.
    val coroutineScope = rememberCoroutineScope()
    val mainScreenState = rememberMainScreenState()
    val mainBottomBarState = rememberMainBottomBarState()
    // remember has no keys, so the component keeps the context, sound manager and resources from
    // the first composition, even if those locals change later.
    val mainScreenComponent = remember { MainScreenComponent(context, soundManager, resourcesProvider) }
    val toolbarState = rememberMainToolbarState()
    val appScreenState = rememberAppScreenState()
    // The sheet and the two dialog states take the composition's scope, so their animations and
    // shows run in it and end with the screen.
    val bottomSheetState = rememberAppBottomSheetState(coroutineScope)
    val innerBottomSheetState = rememberInnerBottomSheetState()
    val progressDialogState = rememberAppProgressDialogState(coroutineScope)
    val hintDialogState = rememberAppHintDialogState(coroutineScope)

    // The same state object goes to NavigationEntryCollector and to BottomBarSlot, so both see one
    // current destination. It starts as null.
    val currentDestination = remember { mutableStateOf<NavDestination?>(null) }
    // Starts visible and is shared in the same way by the back-stack collector and the bottom bar
    // slot.
    val bottomBarVisibilityState = remember { mutableStateOf(true) }
    // The dashboard setting is read only at first composition. After that this state keeps
    // whatever is written to it, not the setting.
    val hasDashboard = remember { mutableStateOf(settingsManager.dashboard().useDashboard) }

    // The start destination is fixed for the lifetime of this screen: new data wins over the
    // "form opening on run" setting.
    val graph = remember(navController) {
        // Keyed on navController, so a different controller builds a new graph. A change in
        // settings or in the intent alone does not rebuild it.
        navController?.let {
            // Example: an intent with isHasNewData=true gives true. With no intent, or no such
            // extra, the safe call or the default yields null or false, and the comparison with
            // true gives false.
            MainGraph.create(
                navHostController = it,
                isHasNewData = incomeIntent?.getBooleanExtra("isHasNewData", false) == true,
                openingOnRunAppForm = settingsManager.docs().formOpeningOnRunApp,
            )
        }
    }

    // Remembered without keys, so it keeps the first sheet state, scope and services. AppScaffold
    // calls it for each failure through onFailure.
    val mainFailureHandler = remember {
        MainFailureHandler(
            viewModel, settingsManager, bottomSheetState, coroutineScope,
            failureHandler, notificationBus, resourcesProvider
        )
    }
    // Created once but holding state objects, not values. Recompositions of the bar therefore see
    // the current visibility, destination and dashboard flag.
    val bottomBarSlot = remember {
        BottomBarSlot(
            bottomBarVisibilityState, mainBottomBarState, currentDestination, hasDashboard, mainScreenState
        )
    }

    // Runs once after the first composition and gives the hint manager the dialog state that
    // AppScaffold draws.
    LaunchedEffect(Unit) { hintManager.setupDialogState(hintDialogState) }
    // The profile chip sits on the right of the toolbar on the root screens only; the flag is read
    // here, so the toolbar gets (or loses) the chip whenever a destination changes it
    LaunchedEffect(toolbarState.canChangeProfile) {
        // Keyed on the flag, so the effect runs again only when canChangeProfile changes, not on
        // every recomposition. Writing null takes the chip away.
        toolbarState.rightContent.content =
            if (toolbarState.canChangeProfile) ({ ProfileButtonSlot(mainScreenState, viewModel) }) else null
    }
    // collect suspends for as long as the composition lives, so each flow needs its own
    // LaunchedEffect. With one effect, the second collect would never start.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect(
            ViewModelEventCollector(
                mainScreenState, mainScreenComponent, coroutineScope, resourcesProvider,
                bottomSheetState, navigator, notificationBus, viewModel, failureHandler, settingsManager
            )
        )
    }
    // Activity-bus events are collected for the whole screen. The collector gets the settings,
    // view model, sheet, scope and resources, the same inputs handleOfflineModeTriggerResponse
    // takes.
    LaunchedEffect(Unit) {
        activityEventBus.eventFlow.collect(
            OfflineModeEventCollector(settingsManager, viewModel, bottomSheetState, coroutineScope, resourcesProvider)
        )
    }
    // The docs-loader state is observed for as long as the screen lives; handleLoadDocsStates
    // shows which state produces a snackbar.
    LaunchedEffect(Unit) { docsLoader.state.collect(DocsStateCollector(notificationBus, resourcesProvider)) }
    // The check is made at composition, so the three navigation effects below exist only while a
    // controller is present.
    if (navController != null) {
        // Navigator commands are applied to this controller. MainNavigationHandler is built once
        // inside the effect and gets the sheet, scope and view model for the dialogs it may open.
        LaunchedEffect(Unit) {
            navigator.navigationFlow.collect(
                NavigatorEventCollector(
                    MainNavigationHandler(bottomSheetState, coroutineScope, resourcesProvider, viewModel),
                    navController
                )
            )
        }
        // Each new back-stack entry is passed to the collector, along with the toolbar, keyboard,
        // both dialog states and the two shared states above.
        LaunchedEffect(Unit) {
            navController.currentBackStackEntryFlow.collect(
                NavigationEntryCollector(
                    toolbarState, keyboardController, progressDialogState, hintDialogState,
                    currentDestination, bottomBarVisibilityState
                )
            )
        }
        // Runs once, after the graph above has been remembered. Because the key is Unit, a new
        // incomeIntent on recomposition does not run it again.
        LaunchedEffect(Unit) {
            handleIncomeIntent(navController, sessionProvider, incomeIntent, navigator, viewModel)
        }
    }
    // repeatOnLifecycle cancels the hotkey collection when the screen leaves RESUMED and restarts
    // it on the next resume, all within this one effect.
    LaunchedEffect(Unit) {
        // Hotkeys are handled only while the screen is resumed
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            collectHotkeys(hotkeyEventBus, hotkeyActionHandler)
        }
    }
    // Runs once, when the screen first composes. The calls are made in this order: initialize,
    // then the active profile, then the server connection service.
    LaunchedEffect(Unit) {
        viewModel.initialize()
        viewModel.loadActiveProfile()
        mainScreenComponent.startConnectionServerService()
    }
    // Keyed on lifecycleOwner, so a new owner disposes of the old observer and adds a fresh one to
    // the new lifecycle.
    DisposableEffect(lifecycleOwner) {
        // The cloud licence check follows the activity lifecycle
        val observer = LifecycleEventObserver { _, event -> viewModel.processCloudStateCheck(event) }
        // Each lifecycle event is forwarded to processCloudStateCheck, not only starts and stops.
        lifecycleOwner.lifecycle.addObserver(observer)
        // A DisposableEffect block must end with an onDispose result. ObserverDisposable is that
        // result and receives both the owner and the observer.
        ObserverDisposable(lifecycleOwner, observer)
    }
    // Back that no screen, sheet or nested route takes goes to the navigator: on a root screen
    // MainNavigationHandler.onNowhereToGoBack asks to confirm the exit instead of closing.
    BackHandler { navigator.navigateUp() }

    // Screens inside the scaffold and the graph read these locals, so they share one toolbar,
    // sheet, inner sheet, screen state and bottom bar state with MainScreen.
    CompositionLocalProvider(
        LocalToolbarState provides toolbarState,
        LocalBottomSheetState provides bottomSheetState,
        LocalInnerBottomSheetState provides innerBottomSheetState,
        LocalScreenState provides appScreenState,
        LocalMainBottomBarState provides mainBottomBarState,
    ) {
        // Navigation-bar padding comes first and IME padding after it, so the scaffold content
        // stays above the keyboard.
        AppScaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .imePadding(),
            coroutineScope = coroutineScope,
            appScreenState = appScreenState,
            toolbarState = toolbarState,
            contentBottomSheetState = bottomSheetState,
            progressDialogState = progressDialogState,
            hintDialogState = hintDialogState,
            innerBottomSheetState = innerBottomSheetState,
            onFailure = { failure -> mainFailureHandler(failure) },
            bottomBar = { bottomBarSlot() },
        ) {
            // Checking graph as well lets the smart cast pass it as non-null.
            if (navController != null && graph != null) NavHostSlot(navController, graph)
        }
    }
}

/** Routes a main view-model event through the screen state to the matching screen action. */
internal suspend fun handleViewModelEvent(
    event: MainViewModel.Event,
    mainScreenState: MainScreenState,
    mainScreenComponent: MainScreenComponent,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    navigator: Navigator,
    notificationBus: NotificationBus,
    viewModel: MainViewModel,
    failureHandler: FailureHandler,
    settingsManager: SettingsManager,
) {
    // MainScreenState interprets the event. Each notification event it hands to the lambda is
    // acted on by handleNotificationEvent with the same services.
    mainScreenState.handleScreenEvent(event, mainScreenComponent) { notificationEvent ->
        handleNotificationEvent(
            notificationEvent, mainScreenComponent, coroutineScope, resourcesProvider,
            bottomSheetState, navigator, notificationBus, viewModel, settingsManager
        )
    }
}

/**
 * Turns one notification event into a navigation, a sheet, a progress or error notice, or a call
 * on the screen component. LoadBooks does nothing here.
 */
private suspend fun handleNotificationEvent(
    notificationEvent: MainScreenState.NotificationEvent,
    mainScreenComponent: MainScreenComponent,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    navigator: Navigator,
    notificationBus: NotificationBus,
    viewModel: MainViewModel,
    settingsManager: SettingsManager,
) {
    when (notificationEvent) {
        // The template set to open at login shows its documents
        is MainScreenState.NotificationEvent.OpenTemplate -> with(notificationEvent.template) {
            // The fourth argument is null. MainGraphDocumentsEntry reads these values back from
            // the route's nested bundle and throws if the id or the name is missing.
            navigator.navigate(
                MainDestinations.Templates.Documents.data(id, name, isAllowCreateOnDevice, null, isMultiDoc)
            )
        }

        // A change of profile restarts the app rather than reloading screens in place.
        MainScreenState.NotificationEvent.AppProfileChanged -> mainScreenComponent.restartApp()

        // The progress stays up until Approved or Rejected hides it.
        MainScreenState.NotificationEvent.Logout.InProcess -> notificationBus.showProgress(
            ProgressParams(title = resourcesProvider.getString(R.string.dialog_exit_app_progress_title))
        )

        MainScreenState.NotificationEvent.Logout.Approved -> {
            notificationBus.hideProgress()
            // The connection service is stopped before the app leaves for the sign-in screen.
            mainScreenComponent.stopConnectionServerService()
            mainScreenComponent.exitToSignInScreen()
        }

        is MainScreenState.NotificationEvent.Logout.Rejected -> {
            // The progress is hidden first, so the error does not appear while the progress dialog
            // is still up.
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }

        is MainScreenState.NotificationEvent.ShowChooseProfile -> showSelectAppProfileBottomSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            activeProfile = notificationEvent.activeAppProfile,
            profiles = notificationEvent.appProfiles,
            onCommit = { profile ->
                // Picking the active profile again changes nothing
                if (profile.id != notificationEvent.activeAppProfile.id) viewModel.changeAppProfile(profile)
            }
        )

        is MainScreenState.NotificationEvent.OpenLoadDataScreenAndStartLoad -> navigator.navigate(
            MainDestinations.Other.LoadData.data(
                isNeedLoadDataImmediately = true,
                doBackAfterFinishInMillis = notificationEvent.doBackAfterFinishInMillis
            )
        )

        // The stub is left for the start form
        MainScreenState.NotificationEvent.OpenAppStartScreen -> navigator.navigate(
            MainDestinations.getAppStartNavData(settingsManager.docs().formOpeningOnRunApp),
            NavigateToStubOptions
        )

        // Only asks the question. Logging out happens only through that sheet's positive button.
        MainScreenState.NotificationEvent.ShowCloseAppDialog ->
            bottomSheetState.showBottomSheetWithExitRequire(coroutineScope, resourcesProvider, viewModel)

        // Yes and No both close the sheet before acting. Dismissing it any other way also calls
        // cancelCheckNewData through onCancel, so every way out except Yes cancels the check.
        MainScreenState.NotificationEvent.ShowLoadBooksDialog -> bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_question_load_books_title),
                text = resourcesProvider.getString(R.string.dialog_question_load_books_message),
                question = resourcesProvider.getString(R.string.dialog_question_load_books_question),
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    // Runs in a new coroutine of the screen scope. The load is requested only
                    // through hideThenCommit, together with the sheet state.
                    coroutineScope.launch { hideThenCommit(bottomSheetState) { viewModel.openLoadDataScreenAndStartLoad() } }
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch { hideThenCancel(bottomSheetState) { viewModel.cancelCheckNewData() } }
                },
            ),
            onCancel = { viewModel.cancelCheckNewData() },
        )

        // Uses the same show and hide pattern as logout: both Finished and Failed hide this
        // progress.
        MainScreenState.NotificationEvent.Synchronize.InProcess -> notificationBus.showProgress(
            ProgressParams(title = resourcesProvider.getString(R.string.dialog_art_unload_updated_message))
        )

        MainScreenState.NotificationEvent.Synchronize.Finished -> notificationBus.hideProgress()

        is MainScreenState.NotificationEvent.Synchronize.Failed -> {
            notificationBus.hideProgress()
            // Shown after hideProgress, so the error does not sit under the progress dialog.
            notificationBus.showError(notificationEvent.failure)
        }

        is MainScreenState.NotificationEvent.ShowLicenseWarning -> showLicenseWarning(
            cloudState = notificationEvent.cloudState,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            onExitClicked = { mainScreenComponent.exitToSignInScreen() }
        )

        is MainScreenState.NotificationEvent.ShowError -> notificationBus.showError(notificationEvent.failure)

        is MainScreenState.NotificationEvent.LoadBooks -> Unit
    }
}

/**
 * The document loader runs in the background for the whole app; new documents found by it are
 * announced on every main screen.
 */
internal suspend fun handleLoadDocsStates(
    state: DocsLoader.State?,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
) {
    // Any other state, including null, is ignored, so only NewDocs produces the snackbar.
    if (state is DocsLoader.State.NewDocs) {
        notificationBus.showSnackbar(
            SnackbarParams.bySuccess(resourcesProvider.getString(R.string.notification_new_data_available_load_docs))
        )
    }
}

/**
 * A failure that can switch the app offline: depending on the setting it is only shown, applied
 * at once, or offered in a sheet with its details folded under an arrow.
 */
internal suspend fun handleOfflineModeTriggerFailure(
    failure: Failure,
    viewModel: MainViewModel,
    settingsManager: SettingsManager,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    failureHandler: FailureHandler,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
) {
    // Already offline: nothing more to offer.
    if (settingsManager.app().isOfflineMode) return

    // The failure is shown as a result: showing the Failure itself would bring it back here
    // through the scaffold's failure handler.
    when (settingsManager.exchange().accounting.online.offlineModeActivationType) {
        // Example: with NOT_ALLOW the failure is converted and shown as an error. If
        // convertToFailureResult returns null, nothing is shown at all.
        OfflineModeActivationType.NOT_ALLOW -> {
            failureHandler.convertToFailureResult(failure)?.let { notificationBus.showError(it) }
            return
        }

        // AUTO switches offline without asking, then retries the failed action through
        // applyOfflineMode.
        OfflineModeActivationType.AUTO -> {
            applyOfflineMode(viewModel, failure)
            return
        }

        else -> Unit
    }

    // Every other activation type gets here. The failure is converted once, up front, so the
    // folded details can show its title and description.
    val failureResult = failureHandler.convertToFailureResult(failure)
    // A plain state, created anew for each sheet and not remembered. It starts folded and lives as
    // long as the content lambda holds it.
    val isExpandedState = mutableStateOf(false)
    bottomSheetState.show(
        AppBottomSheetState.Content.CommitWithContent(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
            title = resourcesProvider.getString(R.string.dialog_question_app_offline_mode),
            positive = resourcesProvider.getString(R.string.action_yes) to {
                // Yes passes the original failure along, so applyOfflineMode can retry it after
                // the switch.
                coroutineScope.launch { hideAndApplyOfflineMode(bottomSheetState, viewModel, failure) }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                // No gives the failure, the bus and the handler to hideAndShowFailure instead of
                // switching.
                coroutineScope.launch { hideAndShowFailure(bottomSheetState, notificationBus, failureHandler, failure) }
            },
            content = {
                Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                    // The same text is used as the label and as the argument to ExpandArrowIcon's
                    // invoke.
                    val message = resourcesProvider.getString(R.string.dialog_question_offline_mode_message)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) gives the text all the row width the arrow leaves free.
                        Text(text = message, modifier = Modifier.weight(1f))
                        ExpandArrowIcon(isExpandedState).invoke(message)
                    }
                    // With no converted result, the title and the description are both passed on
                    // as null.
                    AnimatedVisibility(
                        visible = isExpandedState.value,
                        content = ExpandableFailureContent(
                            failureResult?.title, failureResult?.description, isExpandedState
                        )
                    )
                }
            },
        )
    )
}

/**
 * The server answers again while the app is offline: offers to go back online, which first
 * uploads the articles changed offline.
 */
internal suspend fun handleOfflineModeTriggerResponse(
    viewModel: MainViewModel,
    settingsManager: SettingsManager,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
) {
    // The setting may have changed while the event travelled
    if (!settingsManager.app().isOfflineMode) return
    // Yes goes through hideAndApplyOnlineMode. No only hides the sheet, and the app stays offline.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_question_app_online_mode),
            text = resourcesProvider.getString(R.string.dialog_question_online_mode_message),
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch { hideAndApplyOnlineMode(bottomSheetState, viewModel) }
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch { hideBottomSheetForResponse(bottomSheetState) }
            },
        )
    )
}

/** Asks to confirm the exit; only the positive button logs out. */
internal fun AppBottomSheetState.showBottomSheetWithExitRequire(
    scope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    viewModel: MainViewModel,
) {
    // The sheet is shown from a coroutine launched in the given scope, so this function returns
    // before the sheet appears.
    scope.launch {
        // isCancelable lets the user close the sheet. Doing so runs exitRequireNoop instead of
        // either button's action, so only the positive button leads to logout.
        show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_exit_app_title),
                text = resourcesProvider.getString(R.string.dialog_exit_app_message),
                question = resourcesProvider.getString(R.string.dialog_exit_app_question),
                isCancelable = true,
                negative = resourcesProvider.getString(R.string.action_to_stay) to exitRequireCancel(scope, this@showBottomSheetWithExitRequire),
                positive = resourcesProvider.getString(R.string.action_do_exit) to exitRequireCommit(scope, viewModel, this@showBottomSheetWithExitRequire),
            ),
            onDismiss = exitRequireNoop,
        )
    }
}

/** Switches offline, then repeats the action that failed when it can be repeated. */
internal fun applyOfflineMode(viewModel: MainViewModel, failure: Failure) {
    // Offline mode is applied first, so the retried action already runs offline. Failures that are
    // not Failure.FeatureFailure.Retry are not repeated.
    viewModel.applyOfflineMode()
    (failure as? Failure.FeatureFailure.Retry)?.tryAgainAction?.invoke()
}

/**
 * Only forwards to the view model; nothing else happens here.
 */
internal fun applyOnlineMode(viewModel: MainViewModel) {
    viewModel.applyOnlineMode()
}

/*
 * Hosts the settings section as its own nested navigation graph inside the app scaffold, with a
 * private NavController that this screen drives. Events from the navigator flow are replayed onto
 * that controller, and events from the view model are fed into the screen state. The back button
 * pops the nested back stack until nothing is left, then finishes the activity. Toolbar, bottom
 * sheet, inner sheet and screen states are supplied to every destination through composition
 * locals, and each destination change resets the toolbar and hides the keyboard.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.navigation.NavDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.NavigationHandler
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.rememberAppScreenState
import com.galnodex.datamobilex.ui.base.view.rememberAppToolbarState
import com.galnodex.datamobilex.ui.base.view.bottom.inner.rememberInnerBottomSheetState
import com.galnodex.datamobilex.ui.presentation.settings.SettingsGraph

import org.koin.androidx.compose.koinViewModel

@Composable
internal fun SettingsScreen(
    viewModel: SettingsViewModel = koinViewModel()
) {
    // -- Composition Locals
    val navigator = LocalNavigator.current
    // Can be null, so it is only used through a safe call when destinations change.
    val keyboard = LocalSoftwareKeyboardController.current

    // -- Components
    val context = LocalContext.current
    val soundManager = LocalSoundManager.current
    // Remembered without keys, so the component keeps the first context and sound manager for as
    // long as the screen stays in composition.
    val screenComponent = remember {
        SettingsScreenComponent(context, soundManager)
    }

    // -- Scaffold state
    val scaffoldState = rememberScaffoldState()
    val coroutineScope = rememberCoroutineScope()

    // -- Navigation
    val navigationController = rememberNavController()
    // Turns off the controller's own back handling so that the BackHandler below is the only thing
    // that reacts to back presses.
    LaunchedEffect(Unit) {
        navigationController.enableOnBackPressed(false)
    }

    // -- STATE
    val listState = rememberLazyListState()
    val sheetState = rememberAppBottomSheetState(coroutineScope = coroutineScope)
    val innerBottomSheetState = rememberInnerBottomSheetState()
    val state = rememberSettingsScreenState()
    // The toolbar's navigation click goes to the outer navigator, not to the nested controller
    // that the back button pops.
    val toolbarState = rememberAppToolbarState(
        scrollState = listState,
        onNavigationClick = {
            navigator.navigateUp()
        },
    )
    val screenState = rememberAppScreenState()
    // Built again on every recomposition; its only override turns "nothing to pop" into finishing
    // the activity.
    val navigationHandler = object : NavigationHandler() {
        override fun onNowhereToGoBack() {
            screenComponent.finishActivity()
        }
    }

    // Keyed on Unit, so collection starts once, runs while the screen is composed, and handles
    // events in the order they arrive.
    LaunchedEffect(key1 = Unit) {
        viewModel.eventFlow.collect { event ->
            state.handleEvent(event)
        }
    }

    // -- EVENTS
    val currentDestination = remember {
        mutableStateOf<NavDestination?>(null)
    }
    // The flow emits the current entry and then every later change, so the toolbar is reset and
    // the keyboard hidden on the first destination as well as on each navigation.
    LaunchedEffect(Unit) {
        navigationController.currentBackStackEntryFlow.collect { backStackEntry ->
            toolbarState.setupInitialState()
            keyboard?.hide()
            currentDestination.value = backStackEntry.destination
        }
    }
    // Keyed on the flow object, so collection restarts if the navigator hands out a different
    // flow.
    LaunchedEffect(key1 = navigator.navigationFlow) {
        navigator.navigationFlow.collect { event ->
            navigationHandler.handleNavigationEvent(navigationController, event)
        }
    }

    // Always enabled: a back press pops a destination in the nested graph, and finishes the
    // activity only when there is nothing left to pop.
    BackHandler(true) {
        // With a stack of start then A, back pops to start; on start there is no previous entry,
        // so the next back press finishes the activity.
        if (navigationController.previousBackStackEntry != null) {
            navigationController.popBackStack()
        } else {
            navigationHandler.onNowhereToGoBack()
        }
    }

    // -- PRESENTATION
    CompositionLocalProvider(
        LocalToolbarState provides toolbarState,
        LocalBottomSheetState provides sheetState,
        LocalInnerBottomSheetState provides innerBottomSheetState,
        LocalScreenState provides screenState,
    ) {
        // The padding keeps content clear of the navigation bar and moves it up when the keyboard
        // opens.
        AppScaffold(
            modifier = Modifier
                .navigationBarsPadding()
                .imePadding(),
            coroutineScope = coroutineScope,
            appScreenState = screenState,
            toolbarState = toolbarState,
            contentBottomSheetState = sheetState,
            innerBottomSheetState = innerBottomSheetState,
            scaffoldState = scaffoldState,
            content = {
                val graph = remember {
                    // Created once against the same controller that NavHost and the back handling
                    // use, so all of them see one back stack.
                    SettingsGraph.create(navigationController)
                }

                NavHost(
                    navController = navigationController,
                    graph = graph,
                    modifier = Modifier.fillMaxSize()
                )
            },
        )
    }
}

/**
 * Calls the screen with its default argument, so the view model is resolved through koinViewModel.
 */
@com.galnodex.datamobilex.ui.base.view.PreviewCombinedWithDynamic
@Composable
fun SettingsScreenPreview() {
    AppThemePreview {
        SettingsScreen()
    }
}

/*
 * Hosts the sign-in navigation graph inside the app scaffold and shares its toolbar, bottom-sheet,
 * inner bottom-sheet and screen states with the graph's screens through composition locals.
 * Navigation events from the shared navigator flow are passed to a NavigationHandler that drives
 * this screen's own NavController. A back-stack collector resets the toolbar, keyboard and hint
 * dialog on each destination change. It hides the toolbar, floating scan button and floating
 * indicators only on the sign-in route. One-shot effects start both collectors and give the hint
 * manager its dialog state on first composition.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import android.content.Intent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.galnodex.datamobilex.navigation.NavigationHandler
import com.galnodex.datamobilex.navigation.destinations.auth.SignInDestinations
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalHintManager
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.bottom.inner.rememberInnerBottomSheetState
import com.galnodex.datamobilex.ui.base.view.dialog.rememberAppHintDialogState
import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.rememberAppScreenState
import com.galnodex.datamobilex.ui.base.view.rememberAppToolbarState

@Composable
fun SignInRootScreen(intent: Intent) {
    val navigator = LocalNavigator.current
    val hintManager = LocalHintManager.current

    val keyboardController = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    val scaffoldState = rememberScaffoldState()
    val toolbarState = rememberAppToolbarState()
    val navController = rememberNavController()
    val hintDialogState = rememberAppHintDialogState(scope)
    // This runs on every recomposition, so the controller's own system-back handling stays
    // switched off while the screen is shown.
    navController.enableOnBackPressed(false)
    val appScreenState = rememberAppScreenState(
        isHasSoftFloatingScanButton = false,
        statusBarColor = Color.Transparent,
        systemBarsColor = Color.Transparent,
        isHasFloatingIndicators = false,
    )
    val appBSState = rememberAppBottomSheetState(scope)
    val innerBSState = rememberInnerBottomSheetState()
    val screenComponent = rememberSignInRootScreenComponent()

    // Обработчик навигации
    val navigationHandler = object : NavigationHandler() {
        // This is reached when a back event finds nothing left to pop, and leaving the screen is
        // handed to the screen component.
        override fun onNowhereToGoBack() {
            screenComponent.finishAffinity()
        }
    }
    // The effect is keyed on Unit, so a single collector starts on first composition and lives
    // until the screen leaves composition. Each event it receives is applied to the local
    // navController rather than to any outer one.
    LaunchedEffect(Unit) {
        navigator.navigationFlow.collect {
            navigationHandler.handleNavigationEvent(navController, it)
        }
    }

    // Обработчик для скрытия/отображения тулбара и прочих настроек при переходе между фрагментами навигации
    val currentDestination = remember { mutableStateOf<NavDestination?>(null) }
    // This hands the dialog state to the shared hint manager once, so hints raised from the
    // graph's screens appear in this scaffold's dialog.
    LaunchedEffect(Unit) { hintManager.setupDialogState(hintDialogState) }
    // For each new back-stack entry, the collector first restores the toolbar defaults, clears its
    // hint and hides the keyboard and hint dialog, then writes the route-based flags last. For
    // example, on the SignIn route isSignInDestination is true, so the toolbar, scan button and
    // indicators are all turned off. Any other route turns all three back on.
    LaunchedEffect(Unit) {
        navController.currentBackStackEntryFlow.collect { backStackEntry ->
            val isSignInDestination =
                backStackEntry.destination.route == SignInDestinations.SignIn.route

            toolbarState.setupInitialState()
            toolbarState.resetHint()
            keyboardController?.hide()
            hintDialogState.hide()

            currentDestination.value = backStackEntry.destination

            // Управление видимостью TopBar
            toolbarState.isVisible = !isSignInDestination

            // Управление видимостью FAB
            appScreenState.hasSoftFloatingScanButton = !isSignInDestination

            // Управление видимостью FloatingIndicators
            appScreenState.isHasFloatingIndicators = !isSignInDestination
        }
    }
    // Общие состояния для экранов графа авторизации
    CompositionLocalProvider(
        LocalToolbarState provides toolbarState,
        LocalBottomSheetState provides appBSState,
        LocalInnerBottomSheetState provides innerBSState,
        LocalScreenState provides appScreenState,
    ) {
        // The graph is built from this controller and the launch intent each time this block
        // recomposes.
        val graph = SignInGraph.create(navController, intent)
        AppScaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .imePadding(),
            scaffoldState = scaffoldState,
            hintDialogState = hintDialogState,
            contentBottomSheetState = appBSState,
            appScreenState = appScreenState,
            toolbarState = toolbarState,
            snackbarModifier = Modifier.navigationBarsPadding().imePadding(),
            innerBottomSheetState = innerBSState,
            bottomSheetModifier = Modifier
                .navigationBarsPadding()
                .imePadding()
        ) {
            NavHost(
                navController = navController,
                graph = graph,
                modifier = Modifier.fillMaxSize()
            )
        }
        // The back handling is disabled once more in an effect that runs after the NavHost has
        // first been composed with this controller.
        LaunchedEffect(Unit) { navController.enableOnBackPressed(false) }
    }
}

@Preview
@Composable
private fun SignInRootScreenPreview() {
    // The preview renders the screen inside the preview theme with an empty Intent.
    AppThemePreview {
        SignInRootScreen(
            intent = Intent()
        )
    }
}

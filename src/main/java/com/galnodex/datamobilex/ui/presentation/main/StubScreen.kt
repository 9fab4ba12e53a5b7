/*
 * Shows a full-screen wait placeholder while books load, and sets the toolbar title once on entry.
 * Both a back press and a LoadBooksFinished result in the saved state send the user to the start
 * destination chosen by the docs setting formOpeningOnRunApp. Each of these routes pops Stub
 * inclusively, so back never returns to this screen.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.lifecycle.SavedStateHandle

import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.component.AppBackHandler
import com.galnodex.datamobilex.ui.base.view.WaitPlaceholder

import kotlinx.coroutines.launch

@Composable
fun StubScreen(savedState: SavedStateHandle? = null) {
    val navigator = LocalNavigator.current
    val settingsManager = LocalSettingsManager.current
    val bottomSheetState = LocalBottomSheetState.current
    val scope = rememberCoroutineScope()
    val toolbarState = LocalToolbarState.current
    val resources = LocalResources.current

    // Keyed on Unit, so the title is set once on entry and not again on recomposition.
    LaunchedEffect(Unit) {
        toolbarState.title = resources.getString(R.string.title_menu_stub_wait)
    }
    // The bottom sheet is hidden in a coroutine, so navigation starts without waiting for the hide
    // animation to finish.
    AppBackHandler { scope.launch { bottomSheetState.hide() }; navigator.navigate(MainDestinations.getAppStartNavData(settingsManager.docs().formOpeningOnRunApp)) { popUpTo(MainDestinations.Stub.route) { inclusive = true } }; true }

    // Leave the stub for the start screen once books have finished loading
    LaunchedEffect(Unit) {
        // Starts from null and skips nulls, so navigation waits until a result is stored under the
        // key. With no savedState, only back leaves the screen.
        savedState?.getStateFlow<NavigatorResult.LoadBooksFinished?>(NavigatorResult.LoadBooksFinished.key, null)
            ?.collect { result ->
                result?.let {
                    navigator.navigate(
                        MainDestinations.getAppStartNavData(
                            settingsManager.docs().formOpeningOnRunApp
                        )
                    ) { popUpTo(MainDestinations.Stub.route) { inclusive = true } }
                }
            }
    }

    WaitPlaceholder(modifier = Modifier.fillMaxSize())
}

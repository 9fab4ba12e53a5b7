/*
 * Creates the edit-screen state once per composition location and returns it as
 * SettingsEditExchangeProfileScreenState, so callers never see the implementation class.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileScreenState.ScreenMode
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileScreenState.ScreenState

@Composable
fun rememberSettingsEditExchangeProfileScreenState(
    screenState: ScreenState,
    screenMode: ScreenMode,
    appBottomSheetState: AppBottomSheetState,
    navigator: Navigator,
): SettingsEditExchangeProfileScreenState {
    // remember has no keys, so the arguments count only on the first composition. Later calls with
    // a different screenMode or navigator still return the first instance.
    return remember {
        SettingsEditExchangeProfileScreenStateImpl(
            screenState,
            screenMode,
            appBottomSheetState,
            navigator
        )
    }
}

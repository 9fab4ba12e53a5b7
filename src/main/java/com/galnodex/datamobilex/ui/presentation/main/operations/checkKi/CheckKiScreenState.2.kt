package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.enums.CheckKiSource

@Composable
internal fun rememberCheckKiScreenState(
    screenState: CheckKiScreenState.ScreenState,
    initialCheckKiSource: CheckKiSource,
    initCanScan: Boolean = true,
): CheckKiScreenState {
    // remember has no keys, so the arguments are read once; later changes to them are ignored.
    return remember {
        CheckKiScreenStateImpl(screenState, initialCheckKiSource, initCanScan)
    }
}

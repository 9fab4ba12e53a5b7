/*
 * Creates the screen state once per composition position and keeps it across recompositions.
 * Because remember has no keys here, later changes to either argument never reach the state.
 */
@file:JvmName("SettingsDocViewListScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.settings.docFields

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

@Composable
fun rememberSettingsDocViewScreenState(
    contentState: SettingsDocViewListScreenState.ContentState,
    appBottomSheetState: AppBottomSheetState,
) : SettingsDocViewListScreenState = remember {
    SettingsDocViewListScreenStateImpl(contentState, appBottomSheetState)
}

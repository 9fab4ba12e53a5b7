package com.galnodex.datamobilex.ui.presentation.settings.remapKeys

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** Remembers the screen state across recompositions. **/
@Composable
fun rememberSettingsRemapKeysScreenState() : SettingsRemapKeysScreenState {
    // One instance survives recompositions; a fresh, empty one is created if this call leaves and
    // re-enters composition.
    val screenState = remember { SettingsRemapKeysScreenStateImpl() }
    return screenState
}

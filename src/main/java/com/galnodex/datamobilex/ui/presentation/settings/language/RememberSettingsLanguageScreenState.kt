/*
 * Keeps one screen-state object across recompositions. The given state is used only the first
 * time, because remember has no keys.
 */
@file:JvmName("SettingsLanguageScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.settings.language

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberSettingsLanguageScreenState(state: SettingsLanguageScreenState.ScreenState): SettingsLanguageScreenState {
    return remember {
        SettingsLanguageScreenStateImpl(state)
    }
}

/*
 * Creates the screen state once per composition and keeps it across recompositions; JvmName fixes
 * the JVM class name for this file.
 */
@file:JvmName("AppUpdateExchangeSettingsScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Создает и запоминает состояние [AppUpdateExchangeSettingsScreenState]
 */
@Composable
fun rememberAppUpdateExchangeSettingsScreenState(
    screenState: AppUpdateExchangeSettingsScreenState.ScreenState,
): AppUpdateExchangeSettingsScreenState {
    // remember has no keys, so only the first screenState argument is used and later values are
    // ignored.
    return remember {
        AppUpdateExchangeSettingsScreenStateImpl(screenState)
    }
}

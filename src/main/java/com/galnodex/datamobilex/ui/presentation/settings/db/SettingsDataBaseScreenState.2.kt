package com.galnodex.datamobilex.ui.presentation.settings.db

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberSettingsDataBaseScreenState(
    contentState: SettingsDataBaseScreenState.ContentState,
    fileOutPath: String = ""
): SettingsDataBaseScreenState {
    // remember has no keys, so argument values passed after the first composition are ignored.
    return remember { SettingsDataBaseScreenStateImpl(contentState, fileOutPath) }
}

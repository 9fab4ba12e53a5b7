/*
 * Returns one SettingsScreenStateImpl per call site, kept across recompositions by remember.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberSettingsScreenState(): SettingsScreenStateImpl {
    return remember { SettingsScreenStateImpl() }
}

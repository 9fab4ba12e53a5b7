/*
 * Creates the profiles screen state holder once and keeps it across recompositions; because
 * remember has no keys, later changes to state or profiles are ignored.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.domain.entities.settings.AppProfile

@Composable
internal fun rememberSettingsAppProfilesScreenState(
    state: SettingsAppProfilesScreenState.ScreenState,
    profiles: List<AppProfile> = listOf()
): SettingsAppProfilesScreenState {
    return remember { SettingsAppProfilesScreenStateImpl(state, profiles) }
}

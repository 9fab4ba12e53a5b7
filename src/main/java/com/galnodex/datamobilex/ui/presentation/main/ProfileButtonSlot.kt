/*
 * Shows the profile button only when the profile can be edited. The label is the active profile's
 * name, or null if none is active. The click lambda is remembered per view model.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun ProfileButtonSlot(
    mainScreenState: MainScreenState,
    viewModel: MainViewModel,
) {
    if (mainScreenState.canEditProfile) {
        AppProfileButton(
            appProfile = mainScreenState.activeAppProfile?.name,
            onClick = remember(viewModel) {
                { viewModel.loadAppProfiles() }
            }
        )
    }
}

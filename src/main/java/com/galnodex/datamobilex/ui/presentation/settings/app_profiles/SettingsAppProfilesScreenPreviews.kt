package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

@Suppress("unused")
object SettingsAppProfilesScreenPreviews {

    /**
     * Stored once and reused by appProfilesScreenPreview.
     */
    internal val appProfilesScreen: @Composable () -> Unit = {
        SettingsAppProfilesScreen(
            getPreviewViewModel(),
            getPreviewAppProfilesScreenState()
        )
    }

    // Preview screen content wrapped in the app scaffold
    internal val appProfilesScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold { appProfilesScreen() }
    }

}

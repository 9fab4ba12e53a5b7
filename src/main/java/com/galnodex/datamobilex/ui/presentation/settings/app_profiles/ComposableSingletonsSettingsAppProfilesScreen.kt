package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

@Suppress("unused")
object ComposableSingletonsSettingsAppProfilesScreenKt {

    /**
     * Stored once and reused by lambda_2; the cast throws ClassCastException unless
     * previewViewModel is a SettingsAppProfilesViewModel.
     */
    internal val lambda_1: @Composable () -> Unit = {
        SettingsAppProfilesScreen(
            getPreviewViewModel() as SettingsAppProfilesViewModel,
            getPreviewAppProfilesScreenState()
        )
    }

    // Preview screen content wrapped in the app scaffold
    internal val lambda_2: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold { lambda_1() }
    }

}

package com.galnodex.datamobilex.ui.presentation.splash

import android.content.Intent
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper

// Preview content of the splash screen, rendered inside the app theme preview.
internal val splashScreenPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    SplashScreen(
        intent = Intent(),
        state = getSplashScreenPreviewState(),
        provider = resourcesProvider,
        model = getPreviewViewModel()
    )
}

package com.galnodex.datamobilex.ui.presentation.settings.general.content

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Preview content of the settings content screen.
 */
internal val settingsContentPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    {
        SettingsContentScreen(
            model = getPreviewViewModel(), categoryId = "", categoryName = "Общее"
        )
    }

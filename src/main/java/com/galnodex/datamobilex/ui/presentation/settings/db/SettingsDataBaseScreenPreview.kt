/*
 * Supplies a Compose preview body that draws the database settings content inside AppScaffold,
 * using preview model, state and sheet state from the PreviewHelperData receiver.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope

import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

internal val settingsDataBaseScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold {
        SettingsDataBaseScreenContent(
            model = getPreviewDataBaseViewModel(),
            state = getPreviewDataBaseScreenState(),
            coroutineScope = rememberCoroutineScope(),
            bottomSheetState = bottomSheetState
        )
    }
}

/*
 * Compose preview of the full edit screen for an ONLINE exchange profile. It wraps the screen in
 * AppScaffold in preview mode and supplies preview state, the preview view model and newly
 * remembered scroll and coroutine state.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.foundation.rememberScrollState

import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

@Composable
fun PreviewHelper.PreviewHelperData.SettingsEditExchangeProfilePreview() {
    AppScaffold(isPreview = true) {
        val screenState = getPreviewScreenState(bottomSheetState, navigator, ExchangeProfileType.ONLINE)
        // The three Yandex auth callbacks are empty lambdas, so taps and focus changes do nothing
        // in this preview.
        SettingsEditExchangeProfileScreen(
            state = screenState,
            viewModel = previewViewModel,
            coroutineScope = rememberCoroutineScope(),
            scrollState = rememberScrollState(),
            onClickYandexAuth = {},
            onYandexAuthRequestFocus = {},
            onYandexAuthRequestFocusClear = {},
        )
    }
}

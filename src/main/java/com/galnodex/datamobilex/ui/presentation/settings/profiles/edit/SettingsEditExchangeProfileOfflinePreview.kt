/*
 * Compose preview that renders only the offline-profile editing content inside a Column, using
 * preview state built for a Yandex Disk profile.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope

import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.theme.PreviewHelper

@Composable
fun PreviewHelper.PreviewHelperData.SettingsEditExchangeProfileOfflinePreview() {
    Column() {
        val screenState = getPreviewScreenState(bottomSheetState, navigator, ExchangeProfileType.YANDEX_DISK)
        // rememberCoroutineScope gives a scope tied to this composition, which is cancelled when
        // the preview leaves it.
        EditProfileOfflineContent(
            coroutineScope = rememberCoroutineScope(),
            screenState = screenState,
        )
    }
}

/*
 * Builds a Compose preview of the remap-keys bottom sheet. It runs with PreviewHelperData as
 * receiver, wraps the content in AppBottomSheetContent, gets the title and hint strings through
 * that receiver's resourcesProvider, and passes them into a sample integer detail item.
 */
package com.galnodex.datamobilex.ui.presentation.settings.sheet

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetContent
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
object SettingsRemapingKeysBottomSheetPreviews {
    // Preview of the remap-keys bottom sheet with a sample integer item and a no-op callback
    internal val remapKeysSheetPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppBottomSheetContent {
            // The title and hint come from string resources, so the preview shows the text that
            // those resources supply.
            val title = resourcesProvider.getString(R.string.title_settings_base_keys_remap_enter)
            val hint = resourcesProvider.getString(R.string.hint_settings_base_keys_remap_enter)
            // The sample item is set to CUSTOM click mode, and the trailing empty lambda ignores
            // any callback from the sheet.
            GetRemapKeysBottomSheetContent(
                resourcesProvider,
                SettingsItem.Detail.IntItem(
                    "123",
                    title,
                    1,
                    "1",
                    hint,
                    clickMode = SettingsItem.ClickMode.CUSTOM,
                ),
            ) { }
        }
    }
}

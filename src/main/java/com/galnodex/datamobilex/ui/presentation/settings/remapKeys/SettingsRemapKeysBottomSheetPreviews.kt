/*
 * Provides a preview lambda that renders the remap-keys bottom sheet inside AppBottomSheetContent
 * with a fixed integer settings item. Its title and hint come from the preview's
 * resourcesProvider, and onCommit does nothing, so the sheet can be shown without a view model.
 */
package com.galnodex.datamobilex.ui.presentation.settings.remapKeys

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetContent
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Keeps the lint function-naming rule from flagging the composable lambdas in this object.
 */
@Suppress("ktlint:standard:function-naming")
object SettingsRemapKeysBottomSheetPreviews {
    /**
     * The item's data of 1 matches its valueTitle of "1", so the preview shows a consistent stored
     * value.
     */
    internal val remapKeysSheetPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
        {
            AppBottomSheetContent(
                content = {
                    GetRemapKeysBottomSheetContent(
                        provider = resourcesProvider,
                        item =
                            SettingsItem.Detail.IntItem(
                                id = "123",
                                title = resourcesProvider.getString(R.string.title_settings_base_keys_remap_enter),
                                data = 1,
                                valueTitle = "1",
                                hint = resourcesProvider.getString(R.string.hint_settings_base_keys_remap_enter),
                                clickMode = SettingsItem.ClickMode.CUSTOM,
                            ),
                        onCommit = {},
                    )
                },
            )
        }
}

/*
 * Supplies sample settings data to Compose previews: one remap category holding two integer rows,
 * which the preview tooling reads through values to render CategoryContent once per element.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Preview categories for CategoryContent: the remap-keys category with its key rows.
 */
class SettingsItemProvider : PreviewParameterProvider<SettingsItem.Category> {
    /**
     * A single category is listed, so CategoryContentPreview renders once; each row's valueTitle
     * is the text form of its data, "4" for 4 and "66" for 66, both with CUSTOM click mode.
     */
    override val values: Sequence<SettingsItem.Category> = sequenceOf(
        SettingsItem.Category(
            id = "BASE_KEYS_GROUP_REMAP",
            title = "Remap",
            subItems = listOf(
                SettingsItem.Detail.IntItem(
                    id = "BASE_KEYS_GROUP_REMAP_GROUP_BACK",
                    title = "Back",
                    data = 4,
                    valueTitle = "4",
                    clickMode = SettingsItem.ClickMode.CUSTOM,
                ),
                SettingsItem.Detail.IntItem(
                    id = "BASE_KEYS_GROUP_REMAP_GROUP_ENTER",
                    title = "Enter",
                    data = 66,
                    valueTitle = "66",
                    clickMode = SettingsItem.ClickMode.CUSTOM,
                ),
            ),
        ),
    )
}

/*
 * Draws CategoryContent in the IDE preview once for each category that SettingsItemProvider
 * supplies, wrapped in the app theme.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import com.galnodex.datamobilex.theme.AppTheme

@Composable
@Preview(showBackground = true, name = "Category Content (Remap)")
private fun CategoryContentPreview(
    @PreviewParameter(SettingsItemProvider::class)
    category: SettingsItem.Category,
) {
    // Dark mode follows the preview's system setting, so switching night mode in the preview shows
    // the other palette.
    AppTheme(isDarkTheme = isSystemInDarkTheme()) {
        CategoryContent(
            category = category,
        )
    }
}

/*
 * Reads a settings category's id and display name from the navigation arguments and opens
 * SettingsContentScreen for that category.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.settings.general.content.SettingsContentScreen

// Для категорий настроек
@Composable
fun SettingsContentRoute(backStackEntry: NavBackStackEntry) {
    // A null arguments bundle or an absent key falls back to "MAIN", so a bare route opens the
    // main category.
    val categoryId = backStackEntry.arguments?.getString("category_id") ?: "MAIN"
    val categoryName = backStackEntry.arguments?.getString("category_name") ?: "MAIN"

    SettingsContentScreen(
        categoryId = categoryId,
        categoryName = categoryName
    )
}

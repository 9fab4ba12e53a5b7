/*
 * Passes the is_from_doc flag from the navigation arguments to SettingsDocViewListScreenContent.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.settings.docFields.SettingsDocViewListScreenContent

internal object DocGraphDocFieldsEntry {
    val content: @Composable (NavBackStackEntry) -> Unit =
    { backStackEntry: NavBackStackEntry ->
        val isFromDoc: Boolean? = backStackEntry.arguments?.getBoolean("is_from_doc")
        if (isFromDoc != null) {
            SettingsDocViewListScreenContent(
                isFromDoc = isFromDoc
            )
        }
        Unit
    }
}

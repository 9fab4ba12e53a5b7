/*
 * Opens the barcodes screen for the "art_id" navigation argument and gives it this back stack
 * entry's own SavedStateHandle.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.ArtBarcodesScreen

object DocGraphArtBarcodesEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        val artId = backStackEntry.arguments?.getString("art_id")
        // The route must carry "art_id". If the arguments or the string are missing, this non-null
        // assertion throws before any screen is composed.
        artId!!
        ArtBarcodesScreen(
            artId = artId,
            savedState = backStackEntry.savedStateHandle
        )
    }
}

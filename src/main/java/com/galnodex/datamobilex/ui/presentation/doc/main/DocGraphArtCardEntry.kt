/*
 * Opens the art card screen for the "art_id" navigation argument and gives it this back stack
 * entry's SavedStateHandle.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.ArtCardScreen

object DocGraphArtCardEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        val artId = backStackEntry.arguments?.getString("art_id")
        // A missing "art_id", or a missing arguments bundle, makes this assertion throw instead of
        // composing the card.
        artId!!
        ArtCardScreen(
            artId = artId,
            handle = backStackEntry.savedStateHandle
        )
    }
}

/*
 * Maps the art characteristics destination to ArtCharsScreen, taking the article id from the
 * entry's arguments.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters.ArtCharsScreen

internal object MainGraphArtCharsEntry {
  public val content: @Composable (NavBackStackEntry) -> Unit = { navBackStackEntry ->
    val artCharsId = navBackStackEntry.arguments?.getString("chars_art_id")
    if (artCharsId != null) {
    	// Without a chars_art_id argument nothing is composed.
    	ArtCharsScreen(artId = artCharsId)
    }
  }
}

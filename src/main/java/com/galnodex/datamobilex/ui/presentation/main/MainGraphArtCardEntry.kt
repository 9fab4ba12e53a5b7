/*
 * Builds the art card destination: it reads the art id and the parent-screen flag from the
 * back-stack arguments and passes them, with the entry's saved-state handle, to ArtCardScreen.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.ArtCardScreen

/**
 * An object, so the content lambda is created once and shared by every use of it.
 */
internal object MainGraphArtCardEntry {
  /**
   * Throws without "art_id". A missing "is_from_parent_art_screen" flag, or a null bundle, reads
   * as false.
   */
  public val content: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
    val artId = backStackEntry.arguments?.getString("art_id")!!
    val isFromParentArtScreen = backStackEntry.arguments?.getBoolean("is_from_parent_art_screen") ?: false
    ArtCardScreen(artId = artId, isFromParentArtScreen = isFromParentArtScreen, handle = backStackEntry.savedStateHandle)
  }
}

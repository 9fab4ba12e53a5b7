/*
 * Shows the client choice screen of a new document's header; the route's arguments are not read.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.doc.head.choiceclient.ChoiceClientScreen

internal object MainGraphCreateNewDocFormClientEntry {
  public val content: @Composable (NavBackStackEntry) -> Unit = { it ->
    ChoiceClientScreen()
  }
}

/*
 * Shows the document creation screen for the template named in the route.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc.CreateDocScreen

internal object MainGraphCreateNewDocFormEntry {
  /**
   * The savedStateHandle is wrapped once in a remembered state, so every recomposition passes the
   * same holder. template_id is required: the !! throws when it is absent.
   */
  public val content: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
    val state = remember { mutableStateOf(backStackEntry.savedStateHandle) }
    val templateId = backStackEntry.arguments?.getString("template_id")!!
    CreateDocScreen(templateId, state)
  }
}

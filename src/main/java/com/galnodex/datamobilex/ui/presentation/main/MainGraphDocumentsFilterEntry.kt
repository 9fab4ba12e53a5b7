/*
 * Shows the filter screen of a template's documents list, with the filter item taken from the
 * route.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter.DocumentsFilterScreen

internal object MainGraphDocumentsFilterEntry {
  /**
   * template_name and filter_item are both required. The savedStateHandle is remembered in a state
   * once per entry, so every recomposition passes the same holder.
   */
  public val content: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
    val state = remember { mutableStateOf(backStackEntry.savedStateHandle) }
    val templateName = backStackEntry.arguments?.getString("template_name")!!
    val filterObj = backStackEntry.arguments?.getParcelable<TemplateFilterItem>("filter_item")!!
    // The third parameter keeps its default; the state goes to the fourth one.
    DocumentsFilterScreen(templateName, filterObj, savedStateHandle = state)
  }
}

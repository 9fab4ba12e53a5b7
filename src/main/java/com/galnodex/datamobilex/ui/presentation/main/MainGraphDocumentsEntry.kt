/*
 * Rebuilds DocumentsParams from the nested documents_params Bundle and shows the documents list
 * with it and the entry's saved state.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.obj.documents.DocumentsParams
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.DocumentsScreen

internal object MainGraphDocumentsEntry {
  public val content: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
    val state = remember { mutableStateOf(backStackEntry.savedStateHandle) }
    // Templates.Documents.data() puts the params as a nested Bundle with these plain keys
    val docsParams = backStackEntry.arguments?.getBundle("documents_params")!!.run {
      // templateId and templateName are required, so the !! throws on null. The two flags read
      // false when absent, and parentDocOutId, warehouseId and clientId stay nullable.
      DocumentsParams(
        getString("templateId")!!, getString("templateName")!!, getBoolean("isAllowCreateNewDoc"),
        getBoolean("isMultiDoc"), getString("parentDocOutId"), getString("warehouseId"), getString("clientId")
      )
    }
    DocumentsScreen(docsParams,state)
  }
}

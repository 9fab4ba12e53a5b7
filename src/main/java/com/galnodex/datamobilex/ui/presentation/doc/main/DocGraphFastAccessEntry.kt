/*
 * Opens FastAccessScreen with isExecuteOnOpen set to true once both the access type and the
 * document id arguments are present; if either is missing, nothing is composed.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.enums.TypeFastAccess
import com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess.FastAccessScreen

internal object DocGraphFastAccessEntry {
    val content: @Composable (NavBackStackEntry) -> Unit =
    { backStackEntry: NavBackStackEntry ->
        val serializable = backStackEntry.arguments?.getSerializable("type_fast_access_arg")
        if (serializable != null) {
            val docId = backStackEntry.arguments?.getString("doc_id_arg")
            if (docId != null) {

                // The Serializable is cast to TypeFastAccess, so callers must store a
                // TypeFastAccess value under type_fast_access_arg. barcode_arg stays optional and
                // is passed as null when absent.
                FastAccessScreen(
                    typeFastAccess = serializable as TypeFastAccess,
                    docOutID = docId,
                    barcode = backStackEntry.arguments?.getString("barcode_arg"),
                    isExecuteOnOpen = true
                )
            }
        }
        Unit
    }
}

/*
 * Shows the filter setup screen with the entry's saved state handle and the sort target fields
 * argument.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.DocFilterSetupScreen

internal object DocGraphFilterSetupEntry {
    /**
     * A missing or wrongly typed sort target fields value makes the safe cast yield null, so the
     * let block is skipped and nothing renders.
     */
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        (backStackEntry.arguments?.getSerializable("sort_target_fields_arg") as? SortTargetFields)
            ?.let { sortTargetFieldsArg ->
                        DocFilterSetupScreen(
                            backStackEntry.savedStateHandle,
                            sortTargetFields = sortTargetFieldsArg
                                    )
            }
    }
}

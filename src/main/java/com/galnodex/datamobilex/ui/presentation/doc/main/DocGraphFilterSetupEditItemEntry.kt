/*
 * Shows the filter item edit screen only when the filter item, the edit mode and the sort target
 * fields arguments are all present and of the expected types. They are checked one after another
 * in nested ifs, in that order, and any failure leaves the destination blank.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit.DocFilterEditItemScreen
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit.DocFilterEditItemViewModel

internal object DocGraphFilterSetupEditItemEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        val docFilterItem =
            backStackEntry.arguments?.getParcelable<DocFilterItem>("doc_filter_item")
        if (docFilterItem != null) {
            // Mode and sort target fields are read with safe casts, so a stored value of another
            // serializable type is treated the same as a missing one.
            val mode =
                backStackEntry.arguments?.getSerializable("mode") as? DocFilterEditItemViewModel.Mode
            if (mode != null) {
                val sortTargetFields =
                    backStackEntry.arguments?.getSerializable("sort_target_fields_arg") as? SortTargetFields
                if (sortTargetFields != null) {
                    DocFilterEditItemScreen(
                        docFilterItem = docFilterItem,
                        mode = mode,
                        sortTargetFields = sortTargetFields,
                        state = remember {
                            // The saved state handle is wrapped in a state object inside remember,
                            // so recompositions hand the screen the same state instance instead of
                            // a new one each time.
                            mutableStateOf(
                                backStackEntry.savedStateHandle
                            )
                        }
                    )
                }
            }
        }
    }
}

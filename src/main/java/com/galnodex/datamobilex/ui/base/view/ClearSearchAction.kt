/*
 * Builds a click handler that clears the search text, when a state is given, and collapses the
 * search.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState

internal val ClearSearchAction: (searchValueState: MutableState<String?>?, isSearchExpanded: MutableState<Boolean>, ) -> () -> Unit = {
    searchValueState, isSearchExpanded ->
        {
            searchValueState?.value = null
            isSearchExpanded.value = false
        }
}

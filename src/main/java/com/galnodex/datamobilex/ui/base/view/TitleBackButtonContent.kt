/*
 * Shows a back button whose tap clears and collapses the search.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun TitleBackButtonContent(
    searchValueState: MutableState<String?>?,
    isSearchExpanded: MutableState<Boolean>,
) {
    BottomSheetBackButton(
        onClick = remember(searchValueState, isSearchExpanded) {
            ClearSearchAction(searchValueState, isSearchExpanded)
        },
    )
}

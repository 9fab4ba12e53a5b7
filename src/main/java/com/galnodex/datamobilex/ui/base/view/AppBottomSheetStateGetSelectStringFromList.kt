/*
 * Shows a string selection sheet by forwarding the content's fields to StringListBottomSheet
 * without casts or added state.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

internal class AppBottomSheetStateGetSelectStringFromList(private val data: AppBottomSheetState.Content.SelectStringFromList) {
    @Composable
    operator fun invoke() {

        // Arguments are positional, so their order must match StringListBottomSheet's parameters.
        StringListBottomSheet(
            data.dataState, data.selectedValueState, data.isHasSearch, data.title, data.values, data.onSelect, data.question, data.validators,
            data.positive, data.negative
        )
    }
}

package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

/**
 * Renders a SelectStringFromList sheet without creating any scroll or list state here.
 */
internal class AppBottomSheetStateGetSelectStringFromList(private val data: AppBottomSheetState.Content.SelectStringFromList) {
    @Composable
    operator fun invoke() {
        val dataState = data.dataState
        val selectedValueState = data.selectedValueState
        val isHasSearch = data.isHasSearch
        val title = data.title
        val values = data.values
        val onSelect = data.onSelect
        val question = data.question
        val validators = data.validators
        val positive = data.positive
        val negative = data.negative

        // All arguments are positional, in StringListBottomSheet's parameter order.
        StringListBottomSheet(
            dataState, selectedValueState, isHasSearch, title, values, onSelect, question, validators,
            positive, negative
        )
    }
}

package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable

internal class AppBottomSheetStateGetSelectFromList<T>(private val data: AppBottomSheetState.Content.SelectFromList<T>) {
    @Composable
    operator fun invoke() {
        val dataState = data.dataState
        val selectedValueState = data.selectedValueState
        val title = data.title
        val values = data.values
        val onSelect = data.onSelect
        val question = data.question
        val validators = data.validators
        val textItem = data.textItem
        val positive = data.positive
        val negative = data.negative
        // This state is remembered here, so the list position survives recomposition but is lost
        // once the sheet leaves composition.
        val lazyListState = rememberLazyListState()

        // All arguments are positional and must follow ListBottomSheet's parameter order.
        ListBottomSheet(
            dataState, lazyListState, selectedValueState, title, values, textItem, onSelect,
            question, validators, positive as Pair<String, (Int?, T?) -> Unit>?, negative
        )
    }
}

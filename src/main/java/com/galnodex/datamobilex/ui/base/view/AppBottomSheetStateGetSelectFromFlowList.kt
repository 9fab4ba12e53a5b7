package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AppBottomSheetStateGetSelectFromFlowList<T>(private val data: AppBottomSheetState.Content.SelectFromFlowList<T>) {
    @Composable
    operator fun invoke() {
        val dataState = data.dataState
        val selectedValueState = data.selectedValueState
        val isItemsClickable = data.isItemsClickable
        val title = data.title
        val values = data.values
        val canBeEmpty = data.canBeEmpty
        val onSelect = data.onSelect
        val question = data.question
        val validators = data.validators
        val textItem = data.textItem
        val positive = data.positive
        val negative = data.negative
        val topContent = data.topContent
        val isHasSearch = data.isHasSearch
        // The caller's scroll state is used when given, so it can read or restore the position.
        // Otherwise one is remembered here across recompositions.
        val scrollState = data.scrollState ?: rememberScrollState()

        // Most arguments are positional and must follow FlowListBottomSheet's parameter order.
        @Suppress("UNCHECKED_CAST")
        FlowListBottomSheet(
            dataState, scrollState, selectedValueState as MutableState<Int?>?, isItemsClickable, isHasSearch,
            title, values, canBeEmpty, textItem as (Int?, T?) -> String, onSelect as ((Int?, T?) -> Unit)?, question, validators,
            positive = positive as Pair<String, (Int?, T?) -> Unit>?, negative = negative, topContent = topContent
        )
    }
}

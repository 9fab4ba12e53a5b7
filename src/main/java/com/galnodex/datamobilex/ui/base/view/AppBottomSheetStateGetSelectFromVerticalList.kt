package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AppBottomSheetStateGetSelectFromVerticalList<T>(private val data: AppBottomSheetState.Content.SelectFromVerticalList<T>) {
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
        // The content carries no list state, so one is always remembered here, and the scroll
        // position resets when the sheet leaves composition.
        val lazyListState = rememberLazyListState()

        // Only topContent is named. The rest are positional and must match
        // VerticalListBottomSheet's order.
        VerticalListBottomSheet(
            dataState, lazyListState, selectedValueState as MutableState<Int?>?, isItemsClickable, isHasSearch,
            title, values, canBeEmpty, textItem as (Int?, T?) -> String, onSelect as ((Int?, T?) -> Unit)?, question, validators,
            positive as Pair<String, (Int?, T?) -> Unit>?, negative,
            topContent = topContent
        )
    }
}

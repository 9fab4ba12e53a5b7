package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

/**
 * Renders a SelectFromChipGridList sheet by forwarding every field of the content unchanged to
 * ChipGridListBottomSheet.
 */
internal class AppBottomSheetStateGetSelectFromChipGridList<T>(private val data: AppBottomSheetState.Content.SelectFromChipGridList<T>) {
    @Composable
    operator fun invoke() {
        val dataState = data.dataState
        val selectedValueState = data.selectedValueState
        val isItemsClickable = data.isItemsClickable
        val title = data.title
        val columnCount = data.columnCount
        val values = data.values
        val canBeEmpty = data.canBeEmpty
        val itemTrailingContent = data.itemTrailingContent
        val textItem = data.textItem
        val onSelect = data.onSelect
        val validators = data.validators
        val question = data.question
        val positive = data.positive
        val negative = data.negative
        val topContent = data.topContent
        val bottomContent = data.bottomContent
        // Only dataState is passed by position. The others are named, so their order here need not
        // match the callee's.
        ChipGridListBottomSheet(
            dataState, selectedValueState = selectedValueState, isItemsClickable = isItemsClickable, title = title,
            columnCount = columnCount, values = values, canBeEmpty = canBeEmpty, textItem = textItem,
            itemTrailingContent = itemTrailingContent, onSelect = onSelect, validators = validators,
            question = question, positive = positive as Pair<String, (Int?, T?) -> Unit>?, negative = negative,
            topContent = topContent, bottomContent = bottomContent
        )
    }
}

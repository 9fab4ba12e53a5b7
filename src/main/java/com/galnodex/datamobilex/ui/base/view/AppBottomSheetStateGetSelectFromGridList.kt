package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Renders a SelectFromGridList sheet. Unlike the other list variants, it passes an icon and an
 * onDrawItem callback instead of textItem.
 */
internal class AppBottomSheetStateGetSelectFromGridList(private val data: AppBottomSheetState.Content.SelectFromGridList) {
    @Composable
    operator fun invoke() {
        val dataState = data.dataState
        val selectedValueState = data.selectedValueState
        val title = data.title
        val columnCount = data.columnCount
        val values = data.values
        val onSelect = data.onSelect
        val onDrawItem = data.onDrawItem
        val question = data.question
        val validators = data.validators
        val positive = data.positive
        val negative = data.negative
        val topContent = data.topContent
        val bottomContent = data.bottomContent

        // No scroll or list state is created here, unlike the flow and list variants.
        GridListBottomSheet(
            dataState, selectedValueState = selectedValueState as MutableState<Int?>, title = title, icon = data.icon,
            columnCount = columnCount, values = values, onSelect = onSelect, onDrawItem = onDrawItem,
            question = question, validators = validators, positive = positive as Pair<String, (Int?, BottomSheetGridItem?) -> Unit>?, negative = negative,
            topContent = topContent, bottomContent = bottomContent
        )
    }
}

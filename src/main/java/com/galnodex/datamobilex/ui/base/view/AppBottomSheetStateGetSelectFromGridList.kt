/*
 * Passes grid selection content, whose items are BottomSheetGridItem values, to
 * GridListBottomSheet, including an icon and a custom item drawer.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AppBottomSheetStateGetSelectFromGridList(private val data: AppBottomSheetState.Content.SelectFromGridList) {
    @Composable
    operator fun invoke() {

        // Unlike the flow and vertical lists, selection is cast to a non-null MutableState, so the
        // content must carry a selection state; positive is cast to a callback over
        // BottomSheetGridItem.
        GridListBottomSheet(
            data.dataState, selectedValueState = data.selectedValueState as MutableState<Int?>, title = data.title, icon = data.icon,
            columnCount = data.columnCount, values = data.values, onSelect = data.onSelect, onDrawItem = data.onDrawItem,
            question = data.question, validators = data.validators, positive = data.positive as Pair<String, (Int?, BottomSheetGridItem?) -> Unit>?, negative = data.negative,
            topContent = data.topContent, bottomContent = data.bottomContent
        )
    }
}

/*
 * Maps vertical-list selection content to VerticalListBottomSheet, mirroring the flow-list adapter
 * but with a lazy list state instead of a scroll state.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AppBottomSheetStateGetSelectFromVerticalList<T>(private val data: AppBottomSheetState.Content.SelectFromVerticalList<T>) {
    @Composable
    operator fun invoke() {
        // This variant never reads a list state from the content; one is always remembered here.
        val lazyListState = rememberLazyListState()

        // Selection, textItem, onSelect and positive are cast to index-and-item forms; topContent
        // is named because it follows positional arguments.
        VerticalListBottomSheet(
            data.dataState, lazyListState, data.selectedValueState as MutableState<Int?>?, data.isItemsClickable, data.isHasSearch,
            data.title, data.values, data.canBeEmpty, data.textItem as (Int?, T?) -> String, data.onSelect as ((Int?, T?) -> Unit)?, data.question, data.validators,
            data.positive as Pair<String, (Int?, T?) -> Unit>?, data.negative,
            topContent = data.topContent
        )
    }
}

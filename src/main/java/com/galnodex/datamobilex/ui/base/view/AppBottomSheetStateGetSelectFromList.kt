/*
 * Renders list selection content through ListBottomSheet, passing every argument positionally.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable

internal class AppBottomSheetStateGetSelectFromList<T>(private val data: AppBottomSheetState.Content.SelectFromList<T>) {
    @Composable
    operator fun invoke() {
        // A fresh lazy list state is remembered here, so the scroll position is never taken from
        // the content object.
        val lazyListState = rememberLazyListState()

        ListBottomSheet(
            data.dataState, lazyListState, data.selectedValueState, data.title, data.values, data.textItem, data.onSelect,
            data.question, data.validators, data.positive as Pair<String, (Int?, T?) -> Unit>?, data.negative
        )
    }
}

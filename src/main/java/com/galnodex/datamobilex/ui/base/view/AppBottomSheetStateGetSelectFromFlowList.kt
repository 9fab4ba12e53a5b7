/*
 * Builds a FlowListBottomSheet from single-select flow-list content, reusing the caller's scroll
 * state when given and casting selection and callbacks to index-and-item shapes.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AppBottomSheetStateGetSelectFromFlowList<T>(private val data: AppBottomSheetState.Content.SelectFromFlowList<T>) {
    @Composable
    operator fun invoke() {
        // A supplied scroll state lets the caller keep or drive the scroll position; otherwise one
        // is remembered for this composition.
        val scrollState = data.scrollState ?: rememberScrollState()

        // Silences warnings for the unchecked casts below: selection becomes a nullable Int state,
        // and textItem, onSelect and positive take a nullable index and item.
        @Suppress("UNCHECKED_CAST")
        FlowListBottomSheet(
            data.dataState, scrollState, data.selectedValueState as MutableState<Int?>?, data.isItemsClickable, data.isHasSearch,
            data.title, data.values, data.canBeEmpty, data.textItem as (Int?, T?) -> String, data.onSelect as ((Int?, T?) -> Unit)?, data.question, data.validators,
            positive = data.positive as Pair<String, (Int?, T?) -> Unit>?, negative = data.negative, topContent = data.topContent
        )
    }
}

/*
 * Adapts multi-select flow-list content into a MultiFlowListBottomSheet call, supplying selection
 * and scroll state itself and forwarding every other field unchanged.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember

internal class AppBottomSheetStateGetMultiSelectFromFlowList<T>(private val data: AppBottomSheetState.Content.MultiSelectFromFlowList<T>) {
    @Composable
    operator fun invoke() {
        // A caller-supplied selection list is used as is; otherwise an empty list is remembered,
        // so picks survive recomposition but are dropped once this call leaves composition.
        val selectedValueState = data.selectedValueState ?: remember { mutableStateListOf() }
        val scrollState = rememberScrollState()
        MultiFlowListBottomSheet(
            data.dataState, scrollState, selectedValueState,
            title = data.title, values = data.values, textItem = data.textItem, onSelect = data.onSelect, question = data.question,
            validators = data.validators, positive = data.positive, negative = data.negative, topContent = data.topContent
        )
    }
}

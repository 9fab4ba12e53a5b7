package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember

/**
 * Renders a MultiSelectFromFlowList sheet by unpacking its fields into MultiFlowListBottomSheet.
 */
internal class AppBottomSheetStateGetMultiSelectFromFlowList<T>(private val data: AppBottomSheetState.Content.MultiSelectFromFlowList<T>) {
    @Composable
    operator fun invoke() {
        val dataState = data.dataState
        val selectedValueState = data.selectedValueState ?: remember { mutableStateListOf() }
        val title = data.title
        val values = data.values
        val onSelect = data.onSelect
        val question = data.question
        val validators = data.validators
        val textItem = data.textItem
        val positive = data.positive
        val negative = data.negative
        val topContent = data.topContent
        // Scroll state is always created here because the content offers no override, so the
        // position resets when the sheet leaves composition.
        val scrollState = rememberScrollState()
        MultiFlowListBottomSheet(
            dataState, scrollState, selectedValueState,
            title = title, values = values, textItem = textItem, onSelect = onSelect, question = question,
            validators = validators, positive = positive, negative = negative, topContent = topContent
        )
    }
}

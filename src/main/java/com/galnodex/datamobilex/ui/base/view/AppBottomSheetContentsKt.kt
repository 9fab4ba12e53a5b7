package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.data.validator.Validator

// A generic bottom sheet body that lays out a scrollable list of values,
// an optional error message, and optional extra content.
@Composable
fun <T> ListBottomSheetContent(
    state: LazyListState = rememberLazyListState(),
    dataState: MutableState<BottomSheetData>,
    selectedItemPositionState: MutableState<Int>,
    title: String,
    values: List<T>,
    validators: List<Validator<T>>? = null,
    onSelect: ((Int, T) -> Unit)? = null,
    textItem: (index: Int, item: T) -> String,
    content: @Composable (() -> Unit)? = null,
    bottomContent: @Composable (() -> Unit)? = null
) = TitleBottomSheetContent(
    scrollableState = state,
    title = title,
    bottomContent = bottomContent,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The same state is handed to TitleBottomSheetContent as scrollableState, so the sheet
        // follows this list's scrolling.
        LazyColumn(state = state) {
            // The index is the item's position in values, and textItem and onSelect both receive
            // it.
            itemsIndexed(values) { index, item ->
                BasicText(
                    text = textItem(index, item),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The position is stored before onSelect runs, so the callback already
                            // sees the new selection.
                            selectedItemPositionState.value = index
                            onSelect?.invoke(index, item)
                        }
                )
            }
        }
        // Any state other than SUCCESS shows the error block, not only failure states.
        if (dataState.value.state != BottomSheetDataState.SUCCESS) {
            ErrorContent(modifier = Modifier.padding(top = 8.dp), state = dataState)
        }
        // Without content, no Box is added and there is no extra 8dp gap.
        if (content != null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                content()
            }
        }
    }
}

package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import com.galnodex.datamobilex.data.validator.Validator

// Multi-list bottom sheet: a scrollable column holding a flow row of selectable items,
// an optional error block and an optional extra content slot, wrapped in a title sheet.
@Composable
fun <T> FlowMultiListBottomSheetContent(
    state: ScrollState = rememberScrollState(),
    dataState: MutableState<BottomSheetData>,
    selectedItemPositionState: SnapshotStateList<Int>?,
    isHasSearch: Boolean = true,
    title: String,
    values: List<T>,
    validators: List<Validator<T>>? = null,
    onSelect: ((Int, T) -> Unit)? = null,
    textItem: (Int, T) -> String,
    content: (@Composable () -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null
) {
    val searchValueState = remember { mutableStateOf<String?>(null) }
    // Search text starts as null and lives here so the sheet's search field and flowRowItems read
    // and write the same state.
    TitleBottomSheetContent(
        state = state,
        isScrollable = false,
        title = title,
        searchValueState = searchValueState,
        isHasSearch = isHasSearch,
        topContent = topContent,
        bottomContent = bottomContent,
    ) {
        // Scrolling happens here, with the caller's state, so the sheet above is told isScrollable
        // = false and does not add a second vertical scroll on the same axis.
        Column(modifier = Modifier.verticalScroll(state)) {
            // SizeMode.Expand makes the row take the full width, so items wrap at the sheet edge
            // and stay aligned to the start.
            FlowRow(
                mainAxisSize = SizeMode.Expand,
                mainAxisAlignment = MainAxisAlignment.Start,
                mainAxisSpacing = 16.dp,
                crossAxisSpacing = 16.dp
            ) {
                flowRowItems(
                    values,
                    textItem,
                    searchValueState,
                    selectedItemPositionState,
                    onSelect,
                    validators,
                    dataState
                )
            }
            // Any state other than SUCCESS shows the error block under the items.
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(modifier = Modifier.padding(top = 8.dp), state = dataState)
            }
            if (content != null) {
                Box(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                    content()
                }
            }
        }
    }
}

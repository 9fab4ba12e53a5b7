package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import com.galnodex.datamobilex.data.validator.Validator

/**
 * Shows values of any type as wrapping chips below a titled sheet; textItem turns each index and
 * value into its label.
 */
@Composable
fun <T> FlowListBottomSheetContent(
    scrollState: ScrollState = rememberScrollState(),
    dataState: MutableState<BottomSheetData>,
    selectedItemPositionState: MutableState<Int>? = null,
    isItemsClickable: Boolean = true,
    isHasSearch: Boolean = true,
    title: String,
    values: List<T>,
    canBeEmpty: Boolean = false,
    validators: List<Validator<T>>? = null,
    onSelect: ((Int, value: T) -> Unit)? = null,
    textItem: (Int, value: T) -> String,
    content: @Composable (() -> Unit)? = null,
    topContent: @Composable (() -> Unit)? = null,
    bottomContent: @Composable (() -> Unit)? = null,
) {
    // Starts as null and is created here so the title sheet and the list share one search value
    // across recompositions.
    val searchValueState = remember { mutableStateOf<String?>(null) }

    // The list scrolls on its own below, so the title sheet does not scroll its content.
    TitleBottomSheetContent(
        scrollState = scrollState,
        isScrollable = false,
        title = title,
        searchValueState = searchValueState,
        isHasSearch = isHasSearch,
        topContent = topContent,
        bottomContent = bottomContent
    ) {
        // Only this column scrolls with scrollState, so the state handed to the title sheet drives
        // a single scroll container.
        Column(
            modifier = Modifier.verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // SizeMode.Expand takes the full width, so items wrap to new rows with 16 dp between
            // them on both axes.
            FlowRow(
                mainAxisSize = SizeMode.Expand,
                mainAxisAlignment = MainAxisAlignment.Start,
                mainAxisSpacing = 16.dp,
                crossAxisSpacing = 16.dp
            ) {
                flowListContent(
                    values = values,
                    textItem = textItem,
                    searchValueState = searchValueState,
                    selectedItemPositionState = selectedItemPositionState,
                    isItemsClickable = isItemsClickable,
                    canBeEmpty = canBeEmpty,
                    onSelect = onSelect,
                    validators = validators,
                    dataState = dataState
                )
            }
            // Any state other than SUCCESS shows the error under the items and above any extra
            // content.
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(Modifier.padding(top = 8.dp), dataState)
            }
            if (content != null) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    content.invoke()
                }
            }
        }
    }
}

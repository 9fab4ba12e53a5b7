package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.data.validator.Validator

// Titled bottom sheet with a grid of chips, an error line and optional extra content below.
@Composable
fun <T> GridListChipBottomSheetContent(
    dataState: MutableState<BottomSheetData>,
    scrollState: LazyGridState = rememberLazyGridState(),
    selectedItemPositionState: MutableState<Int>? = null,
    isItemsClickable: Boolean = true,
    title: String,
    columnCount: Int = 2,
    values: List<T>,
    canBeEmpty: Boolean = false,
    textItem: (index: Int, item: T) -> String,
    itemTrailingContent: ((index: Int, item: T) -> @Composable () -> Unit)? = null,
    onSelect: ((index: Int, item: T) -> Unit)? = null,
    validators: List<Validator<T>>? = null,
    content: (@Composable () -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
) {
    // The same scrollState goes to this wrapper and to the grid below, so both refer to one scroll
    // position.
    TitleBottomSheetContent(
        title = title,
        state = scrollState,
        topContent = topContent,
        bottomContent = bottomContent,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // GridCells.Fixed needs columnCount above zero; each row holds exactly that many
            // chips.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnCount),
                state = scrollState,
                content = gridItems(
                    values = values,
                    selectedItemPositionState = selectedItemPositionState,
                    canBeEmpty = canBeEmpty,
                    textItem = textItem,
                    onSelect = onSelect,
                    itemTrailingContent = itemTrailingContent,
                    isItemsClickable = isItemsClickable,
                    validators = validators,
                    dataState = dataState
                )
            )
            // Reading dataState.value here makes this block recompose when the state changes; the
            // error line shows for every state other than SUCCESS.
            if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                ErrorContent(Modifier.padding(top = 8.dp), dataState)
            }
            // The Box and its 8dp top gap are added only when content is given, so no empty space
            // follows the grid otherwise.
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
}

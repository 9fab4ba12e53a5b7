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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.utils.SingleEventHandler
import com.galnodex.datamobilex.data.validator.Validator

// Lays out a titled bottom sheet with a grid of selectable items, an error view
// when the data is not loaded successfully and optional content below the grid.
@Composable
fun GridListBottomSheetContent(
    state: LazyGridState = rememberLazyGridState(),
    dataState: MutableState<BottomSheetData>,
    selectedItemPositionState: MutableState<Int>,
    title: String,
    icon: @Composable (() -> Unit)? = null,
    columnCount: Int = 3,
    values: List<BottomSheetGridItem>,
    validators: List<Validator<BottomSheetGridItem>>? = null,
    onDrawItem: (@Composable (Int, BottomSheetGridItem) -> BottomSheetGridItemDetails)? = null,
    onSelect: ((Int, BottomSheetGridItem) -> Unit)? = null,
    content: @Composable (() -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null
) {
    // Handler для предотвращения многократных нажатий (debounce)
    val singleEventHandler = remember {
        // remember keeps one handler across recompositions, so the debounce window is not
        // restarted every time this function recomposes.
        SingleEventHandler(300L) // 300 мс защита от быстрых тапов
    }
    
    TitleBottomSheetContent(
        state = state,
        icon = icon,
        title = title,
        topContent = topContent,
        bottomContent = bottomContent,
        content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // GridCells.Fixed requires columnCount to be greater than zero and throws
                // otherwise. The grid reuses the same state object that is handed to the sheet
                // above.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(columnCount),
                    state = state,
                    content = {
                        gridItems(
                            values = values,
                            selectedItemPositionState = selectedItemPositionState,
                            singleEventHandler = singleEventHandler,
                            validators = validators,
                            onDrawItem = onDrawItem,
                            dataState = dataState,
                            onSelect = onSelect
                        )
                    }
                )
                // Every state other than SUCCESS shows the error view, and the grid above is still
                // drawn. Reading dataState.value here recomposes this block whenever the state
                // changes.
                if (dataState.value.state != BottomSheetDataState.SUCCESS) {
                    ErrorContent(modifier = Modifier.padding(top = 8.dp), state = dataState)
                }
                // When content is null, no Box and no 8 dp gap are added below the grid.
                content?.let {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        contentAlignment = Alignment.TopStart,
                        content = { it() }
                    )
                }
            }
        }
    )
}

/*
 * Draws the grid cell at index in progressItems as a 150dp-high card and passes on its element,
 * its data and the error callback. Spacing depends only on index: gridSize counts as the number of
 * cells in the first row, and only even indexes get an end gap.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.contentSide

@Composable
fun BooksProgressItemContent(
    progressItems: List<Pair<LoadDataScreenState.BookElement, LoadDataScreenState.BookData>>,
    gridSize: Int,
    onElementErrorClicked: (LoadDataScreenState.BookData) -> Unit,
    index: Int,
) {
    run {
        // Throws IndexOutOfBoundsException if index is outside progressItems.
        val data = progressItems[index]
        // Example with gridSize 2: index 0 gets only an end gap, and index 3 gets only a top gap.
        BookProgressItemCard(
            // Top gap for all rows after the first, end gap for items in even positions
            modifier = Modifier
                .padding(
                    top = if (index >= gridSize) AppPadding.contentSide else 0.dp,
                    end = if (index % 2 == 0) AppPadding.contentSide else 0.dp,
                )
                .height(150.dp),
            data.first,
            data.second,
            onElementErrorClicked
        )
    }
}

/*
 * Holds Compose lambdas as single shared instances: a full-width paging load indicator for lazy
 * list items, and preview content for one cell item and for the whole cells screen. The screen
 * preview passes a stub view model instead of a repository-backed one.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.cells

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.PagingData
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.PagingLoadDataIndicator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal object ComposableSingletons {
    // region Composable Lambdas
    val loadingIndicatorItem: @Composable LazyItemScope.() -> Unit = {
        PagingLoadDataIndicator(
            Modifier.fillMaxWidth(),
        )
    }

    val cellItemPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        CellItemView(
            Modifier.fillMaxWidth(),
            getPreviewCell(1),
        )
    }

    val cellsScreenPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        CellsScreen(
            object : CellsViewModel() {
                // A fixed flow that emits one PagingData with preview cells 1 and 2, so the list
                // renders two rows.
                override val cellsPagerFlow: Flow<PagingData<Cell>> =
                    flowOf(
                        PagingData.from(listOf(getPreviewCell(1), getPreviewCell(2))),
                    )

                // Left empty, so scans and filter edits in the preview send no events and trigger
                // no reloads.
                override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
                }

                override fun onFilterChanged(filterValue: String?) {
                }
            },
        )
    }
// endregion
}

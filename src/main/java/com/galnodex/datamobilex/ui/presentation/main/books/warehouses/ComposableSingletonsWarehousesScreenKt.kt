/*
 * Holds reusable composable lambdas for the warehouses screen. One is a full-width paging load
 * indicator for list items. The other two are preview bodies: one shows a single sample warehouse,
 * and one shows the whole screen over a stub view model.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.warehouses

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.PagingData
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.PagingLoadDataIndicator
import kotlinx.coroutines.flow.flowOf

internal object ComposableSingletonsWarehousesScreenKt {
  internal var loadingIndicatorItem: @Composable LazyItemScope.() -> Unit = {
      PagingLoadDataIndicator(Modifier.fillMaxWidth())
  }

  internal var warehouseItemPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
      WarehouseItemView(Modifier.fillMaxWidth(), getPreviewWarehouse(1))
  }

  internal var warehousesScreenPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
      WarehousesScreen(
          // Preview view model backed by a fixed list of sample warehouses
          object : WarehousesViewModel() {
              // Filtering is ignored here, so the preview list never changes.
              override fun onFilterChanged(filterValue: String?) {}

              // A single fixed page of three sample warehouses; nothing further is ever loaded.
              override val warehousesPagerFlow = flowOf(
                  PagingData.from(listOf(
                      getPreviewWarehouse(1),
                      getPreviewWarehouse(2),
                      getPreviewWarehouse(3)
                  ))
              )
          }
      )
  }
}

/*
 * Shows the tare entry screen content in its usual state with an empty detail list, inside the
 * preview theme and scaffold. The view model and screen state are built first. A lazy list state
 * and a coroutine scope are then remembered. All four are passed to DocEnterTareScreenContent.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

@Preview(showSystemUi = false, device = Devices.PIXEL_7)
@Composable
fun DocEnterTareScreenPreview5() {
   AppThemePreview {
      AppScaffold {
         val viewModel = getPreviewViewModel(previewScanManager = scanManager)
         // toMutableStateList turns the empty list into a snapshot state list. The screen
         // therefore renders with no detail rows while filter query 123, ALL_DATA and cell entry
         // before the article are set.
         val screenState = getPreviewScreenState(
            cellType = EnterCellType.BEFORE_ART,
            curFilterViewModeInMix = DocFilterViewModeInMix.CELLS,
            screenState = DocEnterTareScreenState.ScreenState.USUAL,
            docDetails = PreviewHelper.getDocDetails(),
            detailsFilterQuery = "123",
            curActiveFilter = DMDocFilters.ALL_DATA,
            docDetailsItems = emptyList<DocTableDetailsItemUi>().toMutableStateList(),
         )
         // Both are remembered, so the scroll position and the scope survive recomposition.
         val listState = rememberLazyListState()
         val coroutineScope = rememberCoroutineScope()

         DocEnterTareScreenContent(
            state = screenState,
            lazyListState = listState,
            model = viewModel,
            coroutineScope = coroutineScope,
         )
      }
   }
}

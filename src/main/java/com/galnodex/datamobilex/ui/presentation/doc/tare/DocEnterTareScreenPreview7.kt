/*
 * Shows the tare entry screen in its LOADING state with the preview cell rows, rendered in two
 * preview frames. It is wired like the other tare previews. The view model and screen state come
 * first, then a remembered list state and scope, and all are passed to DocEnterTareScreenContent.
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

/**
 * First frame: a Pixel 7 without system bars.
 */
@Preview(
   showSystemUi = false, device = Devices.PIXEL_7
)
/**
 * Second frame, in landscape with system UI. At 240 dpi one dp is 1.5 px, so 2560 by 1600 px gives
 * about 1707 by 1067 dp.
 */
@Preview(
   name = "Samsung",
   showSystemUi = true,
   device = "spec:width=2560px,height=1600px,dpi=240,orientation=landscape"
)
@Composable
fun DocEnterTareScreenPreview7() {
   AppThemePreview {
      AppScaffold {
         val viewModel = getPreviewViewModel(previewScanManager = scanManager)
         // The row list is filled even though the state is LOADING, so this state is previewed
         // with data present.
         val screenState = getPreviewScreenState(
            cellType = EnterCellType.AFTER_ART,
            curFilterViewModeInMix = DocFilterViewModeInMix.CELLS,
            screenState = DocEnterTareScreenState.ScreenState.LOADING,
            docDetails = PreviewHelper.getDocDetails(),
            detailsFilterQuery = "123",
            curActiveFilter = DMDocFilters.ALL_DATA,
            docDetailsItems = getPreviewCells().toMutableStateList(),
         )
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

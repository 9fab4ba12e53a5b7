/*
 * Shows the tare entry screen in its usual state with a hand-filled DocDetails and the preview
 * cell rows, with cell entry after the article. The document item is built first. It is then
 * passed with the filter settings into the screen state. That state goes to
 * DocEnterTareScreenContent together with the view model and a remembered list state and scope.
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
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.AppScaffold

@Preview(showSystemUi = false, device = Devices.PIXEL_7)
@Composable
fun DocEnterTareScreenPreview6() {
   AppThemePreview {
      AppScaffold {
         val docDetails1 = DocDetails().apply {
            // Inside also, the new Art is it, so these fields go to the Art. The semicolon after
            // its closing brace returns to the DocDetails receiver, where sn is set.
            art = Art().also {
               it.name = "Пирожок с вермишелью"
               it.attr1 = "123"
               it.attr2 = "321"
               it.attr3 = "11111122222221111111"
               it.price = 10f
               it.markType = MarkType.SHOES
            }; sn = "11.11.2011"
            cell = Cell().apply { barcode = "CELL123456789" }
            // Writes into the egaisArt that DocDetails already holds, whereas art and cell are
            // replaced with new objects.
            egaisArt.barcodeFull =
               "%RT^UYIHKJLNBHJVGHFTYRUYIUOJLKNBKHVJGFTYUYIUOIJKLNJBKHVJGFTUYGIUHOI"
            pack = "UPL12345"
            // taskQty and qty are both 10, so the entered quantity matches the task quantity.
            taskQty = 10f
            qty = 10f
         }

         val viewModel = getPreviewViewModel(previewScanManager = scanManager)
         // AFTER_ART here, against BEFORE_ART in the empty-list preview, and the rows come from
         // getPreviewCells.
         val screenState = getPreviewScreenState(
            cellType = EnterCellType.AFTER_ART,
            curFilterViewModeInMix = DocFilterViewModeInMix.CELLS,
            screenState = DocEnterTareScreenState.ScreenState.USUAL,
            docDetails = docDetails1,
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

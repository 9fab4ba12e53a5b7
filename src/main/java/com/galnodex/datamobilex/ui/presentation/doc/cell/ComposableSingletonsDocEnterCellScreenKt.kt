/*
 * Holds five preview bodies for the cell-entry screen, each a composable lambda whose receiver is
 * PreviewHelper.PreviewHelperData. Each one follows the same path: it builds a screen state with
 * getPreviewScreenState and remembers a lazy list state. It then gets a preview view model from
 * scanManager and passes all of these to DocEnterCellScreenContent inside an AppScaffold, together
 * with bottomSheetState, a remembered coroutine scope and a remembered keyboard cursor. The
 * lambdas differ only in the state they build: art list mode, cell list mode, an empty cell list,
 * a hand-filled document row after art entry, and a loading screen.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

// Preview contents of the cell entry screen in its different states.
internal object ComposableSingletonsDocEnterCellScreenKt {
    /**
     * Before-art entry in ARTS mix mode. The rows come from previewDocDetails, copied into a
     * snapshot state list so the content can observe changes to that list.
     */
    internal val `lambda-1`: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold {
            // Every preview uses the barcode "123" and the ALL_DATA filter, so only the enter
            // type, mix mode, screen state and list contents change between them.
            val state = getPreviewScreenState(
                enterCellType = EnterCellType.BEFORE_ART,
                docFilterViewModeInMix = DocFilterViewModeInMix.ARTS,
                screenState = DocEnterCellScreenState.ScreenState.USUAL,
                docDetails = PreviewHelper.getDocDetails(),
                barcode = "123",
                docFilter = DMDocFilters.ALL_DATA,
                docDetailsList = previewDocDetails.toMutableStateList()
            )

            // Remembered so the scroll position survives recomposition of this preview.
            val lazyListState = androidx.compose.foundation.lazy.rememberLazyListState()
            val viewModel =
                getPreviewViewModel(scanManager)

            // The two nullable arguments are passed as null in all five previews, so none of these
            // states shows what they provide.
            DocEnterCellScreenContent(
                state,
                lazyListState,
                viewModel,
                bottomSheetState,
                rememberCoroutineScope(),
                null,
                null,
                com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor(),
            )
        }
    }

    /**
     * Same as the first preview but in CELLS mix mode, so the state gets previewCells instead of a
     * document-details list.
     */
    internal val `lambda-2`: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold {
            val state = getPreviewScreenState(
                enterCellType = EnterCellType.BEFORE_ART,
                docFilterViewModeInMix = DocFilterViewModeInMix.CELLS,
                screenState = DocEnterCellScreenState.ScreenState.USUAL,
                docDetails = PreviewHelper.getDocDetails(),
                barcode = "123",
                docFilter = DMDocFilters.ALL_DATA,
                cells = previewCells.toMutableStateList()
            )

            val lazyListState = androidx.compose.foundation.lazy.rememberLazyListState()
            val viewModel =
                getPreviewViewModel(scanManager)

            DocEnterCellScreenContent(
                state,
                lazyListState,
                viewModel,
                bottomSheetState,
                rememberCoroutineScope(),
                null,
                null,
                com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor(),
            )
        }
    }

    /**
     * CELLS mode with an empty cell list, which shows how the content renders when there are no
     * cells to list.
     */
    internal val `lambda-3`: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold {
            val state = getPreviewScreenState(
                enterCellType = EnterCellType.BEFORE_ART,
                docFilterViewModeInMix = DocFilterViewModeInMix.CELLS,
                screenState = DocEnterCellScreenState.ScreenState.USUAL,
                docDetails = PreviewHelper.getDocDetails(),
                barcode = "123",
                docFilter = DMDocFilters.ALL_DATA,
                cells = emptyList<Cell>().toMutableStateList()
            )

            val lazyListState = androidx.compose.foundation.lazy.rememberLazyListState()
            val viewModel =
                getPreviewViewModel(scanManager)

            DocEnterCellScreenContent(
                state,
                lazyListState,
                viewModel,
                bottomSheetState,
                rememberCoroutineScope(),
                null,
                null,
                com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor(),
            )
        }
    }

    /**
     * After-art entry, with the document row built by hand here instead of taken from
     * PreviewHelper.getDocDetails.
     */
    internal val `lambda-4`: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold {
            val state = getPreviewScreenState(
                enterCellType = EnterCellType.AFTER_ART,
                docFilterViewModeInMix = DocFilterViewModeInMix.CELLS,
                screenState = DocEnterCellScreenState.ScreenState.USUAL,
                docDetails = DocDetails().apply {
                    // The article gets a name, three attributes, a price and a marking type, so
                    // each of these fields has a value in this state.
                    art = Art().apply {
                        name = "Картошечка с луком"
                        attr1 = "123"
                        attr2 = "321"
                        attr3 = "11111122222221111111"
                        price = 10f
                        markType = MarkType.SHOES
                    }
                    sn = "11.11.2011"
                    // The cell carries only a barcode. Its other fields keep whatever Cell() sets
                    // by default.
                    cell = Cell().apply {
                        barcode = "CELL123456789"
                    }
                    // Sets the full barcode on the egaisArt object that the new DocDetails already
                    // holds; no new object is assigned here.
                    egaisArt.barcodeFull =
                        "%RT^UYIHKJLNBHJVGHFTYRUYIUOJLKNBKHVJGFTYUYIUOIJKLNJBKHVJGFTUYGIUHOI"
                    pack = "UPL12345"
                    // The task quantity and the entered quantity are both 10, so this row shows
                    // equal planned and entered amounts.
                    taskQty = 10f
                    qty = 10f
                },
                barcode = "123",
                docFilter = DMDocFilters.ALL_DATA,
                cells = previewCells.toMutableStateList()
            )

            val lazyListState = androidx.compose.foundation.lazy.rememberLazyListState()
            val viewModel =
                getPreviewViewModel(scanManager)

            DocEnterCellScreenContent(
                state,
                lazyListState,
                viewModel,
                bottomSheetState,
                rememberCoroutineScope(),
                null,
                null,
                com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor(),
            )
        }
    }

    /**
     * Loading state with after-art entry. The docDetails argument is left out, so
     * getPreviewScreenState falls back to its default value for it.
     */
    internal val `lambda-5`: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold {
            val state = getPreviewScreenState(
                enterCellType = EnterCellType.AFTER_ART,
                docFilterViewModeInMix = DocFilterViewModeInMix.CELLS,
                screenState = DocEnterCellScreenState.ScreenState.LOADING,
                barcode = "123",
                docFilter = DMDocFilters.ALL_DATA,
                cells = previewCells.toMutableStateList()
            )

            // As in the other previews, the list state and view model are created fresh for this
            // preview. They are not shared with the other lambdas.
            val lazyListState = androidx.compose.foundation.lazy.rememberLazyListState()
            val viewModel =
                getPreviewViewModel(scanManager)

            DocEnterCellScreenContent(
                state,
                lazyListState,
                viewModel,
                bottomSheetState,
                rememberCoroutineScope(),
                null,
                null,
                com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor(),
            )
        }
    }
}

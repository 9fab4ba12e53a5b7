/*
 * Draws the rows of the document's cell-entry list: one invoke draws an optional block above the
 * cells, and the other draws the cell card at a given index. Which block appears depends on the
 * document's operation, its template, the screen mode and the scanned pallet. When a block is
 * drawn, DocDetailsAfterArtContent gets one DocDetails line and a handler built from the coroutine
 * scope and the bottom-sheet state. Each cell card gets its selection state, settings-based
 * formatting, and callbacks that send clicks through the single-event handler and bottom-sheet
 * requests through the scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocDetailsLog
import com.galnodex.datamobilex.common.obj.DocDetailsTask
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.utils.SingleEventHandler
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.core.ext.selected
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.presentation.doc.CellCardListItem
import com.galnodex.datamobilex.ui.presentation.doc.CellSwipeItem
import kotlinx.coroutines.launch

/**
 * Holds the inputs for both row kinds; palletDetails and scanInfo are read only by the first
 * invoke, and items only by the second.
 */
internal class CellsListItemContent(
    private val docInfo: DocInfo,
    private val doc: Doc,
    private val screenState: DocEnterCellScreenState,
    private val palletDetails: List<DocDetails>?,
    private val scanInfo: ScanInfo?,
    private val viewModel: DocEnterCellViewModel,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val items: List<Cell>,
    private val settingsManager: SettingsManager,
    private val isCellCardClickable: Boolean,
    private val onItemMoreClicked: (Cell) -> Unit,
    private val singleEventHandler: SingleEventHandler,
    private val onCellClick: (Cell) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        when {
            // Branches are tried in order, so an INSERT document whose template sets
            // isFromSelectToInsertArtByArt takes this path whatever the screen mode is.
            docInfo.operationType == OperationType.INSERT && doc.template.isFromSelectToInsertArtByArt -> {
                // Recomputed only when the previous pallet or doc details change, so the derived
                // blank line stays the same across recompositions.
                val details = remember(docInfo.previousPalletDetails, docInfo.previousDocDetails) {
                    // A pallet holding a single article gives its first line, otherwise the previous doc line is used
                    val singleArt = docInfo.previousPalletDetails?.all {
                        // Lines with a null art match only when the first line's art is also null.
                        it.art?.id == docInfo.previousPalletDetails?.first()?.art?.id
                    } == true && !docInfo.previousPalletDetails.isNullOrEmpty()
                    val source = if (singleArt) {
                        docInfo.previousPalletDetails?.first()
                    } else {
                        docInfo.previousDocDetails
                    }
                    // The copy keeps every other field but zeroes quantities and weight, empties
                    // task and log, and marks the line as new; qtyFact uses the old task's
                    // unitCoef, e.g. qty 12 with unitCoef 4 gives 3, and a null unitCoef gives 0.
                    source?.let { previous ->
                        previous.copy(
                            qty = 0f,
                            qtyDoc = 0f,
                            qtyFact = previous.task.unitCoef?.let { unitCoef -> previous.qty / unitCoef } ?: 0f,
                            isNewDetails = true,
                            weight = 0f,
                            task = DocDetailsTask.empty(),
                            log = DocDetailsLog.empty(),
                        )
                    }
                }
                // With no source, nothing is drawn, not even the spacer.
                if (details != null) {
                    DocDetailsAfterArtContent(
                        modifier = Modifier.fillMaxWidth(),
                        screenState = screenState,
                        viewModel = viewModel,
                        coroutineScope = coroutineScope,
                        docDetails = details,
                        cellHandler = AfterArtCellHandler(coroutineScope, bottomSheetState),
                    )
                    Spacer(Modifier.height(AppSize.listSpacer))
                }
            }

            // A line already on the screen state takes priority; otherwise a scanned pallet is
            // shown only when every line has the same article.
            screenState.mode == EnterCellType.AFTER_ART -> {
                val singleArtId = palletDetails?.firstOrNull()?.art?.id
                if (screenState.docDetails != null) {
                    screenState.docDetails?.let { docDetails ->
                        DocDetailsAfterArtContent(
                            modifier = Modifier.fillMaxWidth(),
                            screenState = screenState,
                            viewModel = viewModel,
                            coroutineScope = coroutineScope,
                            docDetails = docDetails,
                            cellHandler = AfterArtDocHandler(coroutineScope, bottomSheetState),
                        )
                        Spacer(Modifier.height(AppSize.listSpacer))
                    }
                } else if (scanInfo?.isUplScanned == true && !palletDetails.isNullOrEmpty()) {
                    val isSingleArtUpl = palletDetails.all { it.art?.id == singleArtId }
                    if (isSingleArtUpl) {
                        DocDetailsAfterArtContent(
                            modifier = Modifier.fillMaxWidth(),
                            screenState = screenState,
                            viewModel = viewModel,
                            coroutineScope = coroutineScope,
                            docDetails = palletDetails.first(),
                            cellHandler = AfterArtTextHandler(coroutineScope, bottomSheetState),
                        )
                        Spacer(Modifier.height(AppSize.listSpacer))
                    }
                }
            }
        }
    }

    /**
     * index must lie within items; rowNum is one-based, so index 0 shows row 1.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]

        val onItemMoreClickedHandler = onItemMoreClickedHandler(item)
        // Remembered with no keys, so the swipe item and its callback stay as first built for this
        // slot, even if a different cell later sits at this index.
        val swipeItem = remember {
            CellSwipeItem(
                iconId = R.drawable.icon_more,
                onClick = onItemMoreClickedHandler,
            )
        }
        // Also computed only once per slot, so whether the view model offers menu items for this
        // cell is not checked again on later recompositions.
        val hasFilterMenuItems = remember {
            viewModel.getMenuItems(cell = item).isNotEmpty()
        }
        // Only the row whose index equals screenState.selectedPosition is drawn as selected.
        CellCardListItem(
            modifier = Modifier
                .fillMaxWidth()
                .selected(screenState.selectedPosition == index),
            countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty,
            screenState.filter,
            doc = doc,
            docInfo = docInfo,
            item,
            isTare = false,
            isClickable = isCellCardClickable,
            onCellClick = { cell -> singleEventHandler.processEvent { onCellClick(cell) } },
            artNameOverflowMode = settingsManager.general().artNameOverflowMode,
            onToShowBottomSheet = { content -> coroutineScope.launch { bottomSheetState.show(content) } },
            rowNum = index + 1,
            docEnterCellViewType = screenState.view,
            hasFilterMenuItems,
            swipeItem = swipeItem,
            coroutineScope = coroutineScope,
        )
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
    }

    /**
     * Gives the no-argument callback that the swipe item expects, bound to this cell.
     */
    @Composable
    private fun onItemMoreClickedHandler(
        item: Cell,
    ): () -> Unit {
        return rememberInvoke {
            onItemMoreClicked(item)
        }
    }
}

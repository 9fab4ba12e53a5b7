package com.galnodex.datamobilex.ui.presentation.doc.cell

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.utils.SingleEventHandler
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.core.ext.selected
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.CellCardListItem
import com.galnodex.datamobilex.ui.presentation.doc.CellSwipeItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Renders one row of the cells list for a given index; the lazy list calls it once per visible
 * position.
 */
internal class CellsListItemContent(
    private val items: List<Cell>,
    private val screenState: DocEnterCellScreenState,
    private val settingsManager: SettingsManager,
    private val doc: Doc,
    private val docInfo: DocInfo,
    private val isCellCardClickable: Boolean,
    private val coroutineScope: CoroutineScope,
    private val onItemMoreClicked: (Cell) -> Unit,
    private val viewModel: DocEnterCellViewModel,
    private val singleEventHandler: SingleEventHandler,
    private val onCellClick: (Cell) -> Unit,
    private val bottomSheetState: AppBottomSheetState,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie within items, or this throws.
        val item = items[index]

        val onItemMoreClickedHandler = onItemMoreClickedHandler(item)
        // Built once for this slot and reused on recomposition, so the card keeps the same swipe
        // item instance.
        val swipeItem = remember {
            CellSwipeItem(
                icon = R.drawable.icon_more,
                onClick = onItemMoreClickedHandler,
            )
        }
        // Computed only on first composition of this slot, so getMenuItems is not rerun on every
        // recomposition.
        val hasFilterMenuItems = remember {
            viewModel.getMenuItems(cell = item).isNotEmpty()
        }
        // The unnamed arguments must stay in their declared positions. rowNum is 1-based, so index
        // 0 shows row 1.
        CellCardListItem(
            modifier = Modifier
                .fillMaxWidth()
                .selected(screenState.selectedPosition == index),
            countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty,
            screenState.filter,
            doc = doc,
            docInfo = docInfo,
            item = item,
            false,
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
        // Added after every row, the last included, to space rows apart.
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
    }

    @Composable
    private fun onItemMoreClickedHandler(
        item: Cell,
    ): () -> Unit {
        // Binds this row's cell into a no-argument action for the swipe item.
        return rememberInvoke {
            onItemMoreClicked(item)
        }
    }
}

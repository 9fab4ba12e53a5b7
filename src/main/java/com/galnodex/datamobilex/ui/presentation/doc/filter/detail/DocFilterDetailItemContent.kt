/*
 * Renders one row of a paged lazy list of document details. It fetches the item at the given index
 * and builds click callbacks for it, remembered per item. It also builds up to three swipe actions
 * and the row's selection state, and passes all of these to DocDetailCardListItem, followed by a
 * spacer. An instance is built once with all callbacks and context, then invoked for each list
 * index from a LazyItemScope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.QuickActionType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailCardListItem
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailSwipeItem
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterScreenState
import kotlinx.coroutines.CoroutineScope

class DocFilterDetailItemContent(
    private val lazyItems: LazyPagingItems<DocDetails>,
    private val doc: Doc,
    private val viewData: DocDetailCardViewData,
    private val coroutineScope: CoroutineScope,
    private val isSwipeAllow: Boolean,
    private val onShowArtName: (String) -> Unit,
    private val onCollectKitClicked: (DocDetails) -> Unit,
    private val onItemMoreClicked: (DocDetails) -> Unit,
    private val onItemOpenCardClicked: (DocDetails) -> Unit,
    private val onItemPrintClicked: (DocDetails) -> Unit,
    private val isAllowPrint: Boolean,
    private val docInfo: DocInfo,
    private val onQuickAction: (QuickActionType, DocDetails) -> Unit,
    private val screenState: DocFilterScreenState
) {
    /**
     * Operator invoke lets the instance be called like a function for each index of the lazy list.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // A null entry means the paging item at this index is not loaded yet; the row then draws
        // nothing, not even the trailing spacer.
        val item: DocDetails = lazyItems[index] ?: return

        // Memoize callbacks to avoid recreating them on every recomposition
        val onMoreClicked = remember(item) { { onItemMoreClicked(item) } }
        val onOpenCardClicked = remember(item) { { onItemOpenCardClicked(item) } }
        val onPrintClicked = remember(item) { { onItemPrintClicked(item) } }

        // Memoize swipe items
        val startSwipeItem = remember(onMoreClicked) {
            // Keyed on onMoreClicked, which is itself keyed on item, so the swipe item is rebuilt
            // only when the row's item changes.
            DocDetailSwipeItem(R.drawable.icon_more, onMoreClicked)
        }
        val middleSwipeItem = remember(onOpenCardClicked) {
            // The open-card action is offered only when the item's egaisArt id is empty or
            // whitespace; otherwise the middle swipe slot is null.
            if (item.egaisArt.id.isBlank()) {
                DocDetailSwipeItem(R.drawable.icon_doc_detail_open_card, onOpenCardClicked)
            } else null
        }
        // When printing is not allowed the end swipe slot is null, so no print action is offered.
        val endSwipeItem = remember(onPrintClicked) { if (isAllowPrint) DocDetailSwipeItem(R.drawable.icon_printer, onPrintClicked) else null }

        // Memoize onQuickAction callback; read-only documents get none
        val onQuickActionCallback = remember {
            if (!docInfo.isReadOnly) onQuickAction else null
        }

        // Memoize index
        val itemIndex = remember { index + 1 }

        // Memoize isSelected
        val isSelected = remember {
            // derivedStateOf recomputes when any Compose state read inside isDetailSelected
            // changes, and notifies readers only when the boolean result actually changes,
            // limiting recomposition of this row.
            derivedStateOf { screenState.isDetailSelected(index) }
        }

        DocDetailCardListItem(
            modifier = Modifier.fillMaxWidth(),
            doc = doc,
            docDetail = item,
            viewData = viewData,
            coroutineScope = coroutineScope,
            isSwipeAllow = isSwipeAllow,
            isSelected = isSelected.value,
            startSwipeItem = startSwipeItem,
            middleSwipeItem = middleSwipeItem,
            endSwipeItem = endSwipeItem,
            onQuickAction = onQuickActionCallback,
            onShowArtName = onShowArtName,
            onCollectKitClicked = onCollectKitClicked,
            position = itemIndex
        )
        // Each loaded row is followed by a gap of AppSize.listSpacer, which spaces the cards
        // apart.
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
    }
}

/*
 * Renders one row of a lazy list of document details. Everything the rows share (the document,
 * card view data, scope, screen state, sheet state and view model) is given once to the class, and
 * invoke takes only the row index. It picks that detail, remembers a swipe action bound to it,
 * draws the detail card and adds a gap below.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailCardListItem
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailSwipeItem

import kotlinx.coroutines.CoroutineScope

internal class DocDetailsItemContent(
    private val items: List<DocDetails>,
    private val doc: Doc,
    private val viewData: DocDetailCardViewData,
    private val coroutineScope: CoroutineScope,
    private val screenState: DocEnterTareScreenState,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocEnterTareViewModel,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The caller must pass an index in 0 until items.size; otherwise this throws
        // IndexOutOfBoundsException.
        val item = items[index]
        val localResources = LocalResources.current
        // Keyed on the item and resources, so the swipe action is rebuilt when either changes
        // and never keeps a row from an earlier composition of this slot.
        val swipeAction = remember(item, localResources) {
            // The swipe action pairs the more icon with a LaunchDocDetailFilterMenu bound to this
            // row's detail, so swiping a row acts on that detail and on no other.
            DocDetailSwipeItem(
                R.drawable.icon_more,
                LaunchDocDetailFilterMenu(
                    coroutineScope = coroutineScope,
                    screenState = screenState,
                    resourcesProvider = localResources,
                    docDetail = item,
                    bottomSheetState = bottomSheetState,
                    viewModel = viewModel
                )
            )
        }
        DocDetailCardListItem(
            Modifier.fillMaxWidth(),
            doc,
            item,
            viewData,
            coroutineScope,
            true,
            false,
            swipeAction,
            onShowArtName = ItemTitleLauncher(coroutineScope, bottomSheetState)
        )
        // A spacer of AppSize.listSpacer height follows every card, giving the gap between rows.
        Spacer(Modifier.height(AppSize.listSpacer))
    }
}

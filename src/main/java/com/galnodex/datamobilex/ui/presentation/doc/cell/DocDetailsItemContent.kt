/*
 * Renders one document-detail row of a lazy list. The detail at the given index is drawn as a
 * full-width swipeable card, followed by a spacer. The swipe action opens a filter-menu bottom
 * sheet and passes the chosen entry to the shared menu-click handler. Tapping the card opens a
 * scrollable sheet instead. Both sheets go through the one AppBottomSheetState and are started on
 * the held coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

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
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailCardListItem
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailSwipeItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds everything a row needs so that the lazy list can build the content from just an index.
 * Every index passed in must lie within items.
 */
private class DocDetailsItemContent(
    private val items: List<DocDetails>,
    private val doc: Doc,
    private val viewData: DocDetailCardViewData,
    private val coroutineScope: CoroutineScope,
    private val screenState: DocEnterCellScreenState,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocEnterCellViewModel,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // An index outside items throws IndexOutOfBoundsException, so the lazy list's item count
        // has to come from this same list.
        val item = items[index]
        val resources = LocalResources.current
        // remember is keyed on item and resources, so the swipe action is rebuilt when the row
        // shown in this slot changes.
        val swipeItem = remember(item, resources) {
            // The click lambda captures this row's item and resources. The menu handler then gets
            // itemDetails, the details the sheet reports back, rather than item directly.
            DocDetailSwipeItem(
                actionIconId = R.drawable.icon_more,
                click = {
                    coroutineScope.launch {
                        showDocDetailFilterMenuBottomSheet(
                            screenState = screenState,
                            coroutineScope = coroutineScope,
                            resources = resources,
                            item = item,
                            bottomSheetState = bottomSheetState,
                        ) { menuItem, itemDetails ->
                            handleDocDetailFilterMenuClick(
                                resources = resources,
                                coroutineScope = coroutineScope,
                                bottomSheetState = bottomSheetState,
                                menuItem = menuItem,
                                item = itemDetails,
                                viewModel = viewModel,
                            )
                        }
                    }
                },
            )
        }
        DocDetailCardListItem(
            modifier = Modifier.fillMaxWidth(),
            doc = doc,
            docDetail = item,
            viewData = viewData,
            coroutineScope = coroutineScope,
            swipeEnabled = true,
            false,
            swipeItem = swipeItem,
            onClick = {
                coroutineScope.launch {
                    // The sheet body takes its data from the parameter that contentBody is called
                    // with, not from this row's item.
                    val content = AppBottomSheetState.Content.Usual(
                        contentIsScrollable = true,
                        contentBody = { DocDetailsSheetBody(data = it) }
                    )
                    bottomSheetState.show(content)
                }
            }
        )
        // A spacer follows every row, the last one included, leaving a gap of AppSize.listSpacer
        // below each card.
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
    }
}

/*
 * Holds composable lambdas as single shared values: a grid loading indicator, a grid of template
 * cards, and a full templates screen. The card grid builds one TemplateItem per ProcessType entry
 * through getPreviewTemplateItem and lays them out in a two-column lazy grid. Each card's title,
 * icon and in-base flag are chosen by item variant and passed to TemplateItemView. Both lambdas
 * that take PreviewHelperData wrap their content in AppScaffold, and they get resources and the
 * scan manager from that data.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.gridCardElementHeight
import com.galnodex.datamobilex.theme.gridCards
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.PagingLoadDataIndicator

/**
 * Each member is a val of the object, so each lambda is created once when the object initializes
 * and the same instance is reused afterwards.
 */
internal object ComposableSingletonsTemplatesScreenKt {

    /**
     * Typed as LazyGridItemScope content, so it can be passed wherever a grid item body is
     * expected; it spans the full cell width with 4 dp padding.
     */
    internal val loadingIndicatorItem: @Composable LazyGridItemScope.() -> Unit =
        { PagingLoadDataIndicator(modifier = Modifier.fillMaxWidth().padding(4.dp)) }

    internal val templateItemsPreviewContent: @Composable (preview: PreviewHelper.PreviewHelperData) -> Unit =
        { preview ->
            AppScaffold {
                // One item per ProcessType entry, paired with its index, so three entries yield
                // three cards.
                val items = ProcessType.entries.mapIndexed { idx, pt ->
                    getPreviewTemplateItem(idx, pt)
                }
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    contentPadding = AppPadding.content,
                    reverseLayout = false,
                    verticalArrangement = Arrangement.Top,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // The key is item.hashCode(), so the grid relies on each generated item
                    // hashing differently. contentType groups cards by TemplateItem subclass. In
                    // the title below, Process, Client and Warehouse fall back to
                    // title_no_group_template when their name resolves to null.
                    itemsIndexed(
                        items = items,
                        key = { _, item -> item.hashCode() },
                        contentType = { _, item -> item::class.java }
                    ) { _, item ->
                        val title = when (item) {
                            is TemplateItem.Templates -> item.template.name
                            is TemplateItem.Process ->
                                item.type.stringValue(preview.resourcesProvider)
                                    ?: preview.resourcesProvider.getString(R.string.title_no_group_template)

                            is TemplateItem.Client ->
                                item.name
                                    ?: preview.resourcesProvider.getString(R.string.title_no_group_template)

                            is TemplateItem.Warehouse ->
                                item.name
                                    ?: preview.resourcesProvider.getString(R.string.title_no_group_template)
                        }
                        // Client and Warehouse show a book icon only when their id is non-empty,
                        // and a null or empty id gives no icon. Templates and Process take the
                        // icon from their process type.
                        val iconRes = when (item) {
                            is TemplateItem.Templates -> item.template.processType.icon
                            is TemplateItem.Process -> item.type.icon
                            is TemplateItem.Client -> if (item.id.isNullOrEmpty()) null else R.drawable.icon_books_clients
                            is TemplateItem.Warehouse -> if (item.id.isNullOrEmpty()) null else R.drawable.icon_books_warehouses
                        }
                        // Only Templates reads inBase from its template. Every other variant is
                        // treated as in base.
                        val inBase = when (item) {
                            is TemplateItem.Templates -> item.template.inBase
                            is TemplateItem.Process, is TemplateItem.Client, is TemplateItem.Warehouse -> true
                        }
                        // onClick and onHintClick are empty, so these cards do not respond to
                        // taps.
                        TemplateItemView(
                            modifier = Modifier
                                .padding(AppPadding.gridCards)
                                .height(AppSize.gridCardElementHeight)
                                .fillMaxWidth(),
                            name = title,
                            qtyNew = item.qtyNew,
                            qtyTotal = item.qtyTotal,
                            icon = iconRes,
                            isTemplateInBase = inBase,
                            onClick = {},
                            onHintClick = {},
                        )
                    }
                }
            }
        }

    internal val templatesScreenPreviewContent: @Composable (preview: PreviewHelper.PreviewHelperData) -> Unit =
        { preview ->
            AppScaffold {
                // The real TemplatesScreen is rendered with a view model that getPreviewViewModel
                // builds from the preview helper's scanManager.
                TemplatesScreen(viewModel = getPreviewViewModel(preview.scanManager))
            }
        }

}

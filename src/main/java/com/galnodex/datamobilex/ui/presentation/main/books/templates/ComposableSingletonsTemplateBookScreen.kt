/*
 * Holds composable lambdas for previewing the template book UI, plus a paging loading indicator
 * for lazy grid items. The grid preview builds one template per ProcessType value and shows them
 * as TemplateItemView cards in a two-column grid. The scaffold preview wraps that grid in
 * AppScaffold. The screen preview gives TemplateBookScreen a stub view model whose paging flow
 * holds three fixed templates. No state is shared between the lambdas.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.PagingData
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.gridCardElementHeight
import com.galnodex.datamobilex.theme.gridCards
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.PagingLoadDataIndicator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

object ComposableSingletonsTemplateBookScreen {
    /**
     * Fills the grid cell's width with 4 dp padding on all sides, so it can sit as an item in a
     * lazy grid while more pages load.
     */
    internal val loadingIndicatorItem:@Composable LazyGridItemScope.() -> Unit = { PagingLoadDataIndicator(modifier = Modifier.fillMaxWidth().padding(all = 4.dp))}
    /**
     * The index goes up once per enum value, so the first ProcessType gets 0, the second 1, and so
     * on, giving each preview template its own index.
     */
    internal val templateItemsPreview:@Composable () -> Unit = {
            val cardEntities  = mutableListOf<TemplateEntity>()
            var index = 0
            ProcessType.values().forEach { cardEntities.add(getPreviewTemplate(index++, it)) }
            
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                contentPadding = AppPadding.content,
                reverseLayout = false,
                verticalArrangement = Arrangement.Top,
                horizontalArrangement = Arrangement.Center,
            ) {
                // Lazy grids need unique keys, so this relies on the entities' hash codes
                // differing. Content type groups items by runtime class so compositions can be
                // reused.
                items(
                    count = cardEntities .count(),
                    key = { cardEntities [it].hashCode() },
                    contentType = { cardEntities [it]::class.java }
                ) { i ->
                    val cardEntity = cardEntities [i];
                    // Both callbacks are no-ops, so taps do nothing in the preview.
                    TemplateItemView(
                        modifier = Modifier.padding(paddingValues = AppPadding.gridCards).height(height = AppSize.gridCardElementHeight).fillMaxWidth(),
                        template = cardEntity,
                        onHintClick = {},
                        onClick = {},
                    )
                }
            }
        }
    /**
     * The PreviewHelperData receiver goes unused here.
     */
    internal val templateItemsPreviewContent:@Composable PreviewHelper.PreviewHelperData.() -> Unit = {
            AppScaffold(
                content = templateItemsPreview
            )
        }
    /**
     * The anonymous view model turns template selection into a no-op, so the screen renders
     * without a real data source.
     */
    internal val templateBookScreenPreviewContent:@Composable PreviewHelper.PreviewHelperData.() -> Unit = {
            TemplateBookScreen(
                viewModel = object : TemplatesBookViewModel() {
                    override fun onSelectTemplate(template: TemplateEntity) {}
                    // flowOf emits a single PagingData built from a fixed list, so no further
                    // pages are ever loaded.
                    override val templatesPagerFlow: Flow<PagingData<TemplateEntity>> = flowOf(
                        PagingData.from(data = listOf(
                            getPreviewTemplate(1, ProcessType.INVENTORY),
                            getPreviewTemplate(2, ProcessType.INSERTION),
                            getPreviewTemplate(3, ProcessType.PRODUCTION)
                        ))
                    )
                }
            )
        }
}

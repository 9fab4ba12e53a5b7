/*
 * Draws one cell of a paged arts grid. It looks up the item at the given index and skips the cell
 * when the item or its art is null. Otherwise it draws an ArtItemCard wired to the view model and
 * navigator. Delete first shows a confirmation bottom sheet that calls deleteArt, while print
 * calls the view model directly.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class ArtListItemContent(
    private val lazyArts: LazyPagingItems<ArtsViewModel.ArtListItem>,
    private val viewModel: ArtsViewModel,
    private val navigator: Navigator,
    private val screenState: ArtsScreenState,
    private val dirty: Int,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider
) {

    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        // Indexing LazyPagingItems also tells paging which position is on screen, which can start
        // loading more pages; null means a placeholder.
        val item = lazyArts[index]
        val art = item?.art
        // The early return leaves the cell empty, and after it art is smart-cast to non-null for
        // the card.
        art ?: return

        ArtItemCard(
            modifier = Modifier.fillMaxWidth(),
            art = art,
            imagePaths = item.imagePaths,
            navigator = navigator,
            viewModel = viewModel,
            screenState = screenState,
            onDeleteItemClicked = {
                showCommitDeleteArtBottomSheet(
                    coroutineScope, bottomSheetState, resourcesProvider, art, viewModel::deleteArt
                )
            },
            onItemPrintClicked = viewModel::print
        )
    }
}

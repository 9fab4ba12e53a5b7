/*
 * Renders one row of the paged art list. It reads the item at the given index from the paging
 * items and draws a card for its art with a spacer below. The card's delete action asks for
 * confirmation in a bottom sheet and calls the view model only on commit. Navigator, screen state,
 * scope and resources are held here so each row can be drawn from just an index.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class ArtListItemContent(
    private val lazyItems: LazyPagingItems<ArtCharsViewModel.ArtCharsListItem>,
    private val navigator: Navigator,
    private val viewModel: ArtCharsViewModel,
    private val screenState: ArtCharsScreenState,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider
) {

    @Composable
    fun invoke(itemScope: LazyItemScope, index: Int) {
        // Indexing LazyPagingItems also tells the pager this position was reached, which can start
        // loading nearby pages.
        val item = lazyItems[index]
        val art = item?.art
        // A placeholder that is not loaded yet, or an item with no art, draws nothing at all, not
        // even the spacer.
        if (item == null || art == null) return

        // The art is captured once and reused in the delete lambda, so the confirmation and the
        // deletion both refer to the same art as the card.
        ArtItemCard(
            modifier = Modifier.fillMaxWidth(),
            art = art,
            imagePaths = item.imagePaths,
            navigator = navigator,
            viewModel = viewModel,
            screenState = screenState,
            onDeleteItemClicked = {
                showCommitDeleteArtBottomSheet(
                    coroutineScope = coroutineScope,
                    bottomSheetState = bottomSheetState,
                    resourcesProvider = resourcesProvider,
                    art = art,
                    onCommit = { viewModel.deleteArt(art) }
                )
            }
        )
        // Each card gets a trailing spacer, which sets the gap between rows.
        Spacer(Modifier.height(AppSize.listSpacer))
    }
}

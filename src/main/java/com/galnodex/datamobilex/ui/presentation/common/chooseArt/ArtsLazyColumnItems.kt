/*
 * Adds the paged art rows to a lazy list. Each loaded position becomes an ArtItemView followed by
 * a spacer, and the row whose index equals the screen state's selected position is highlighted. A
 * progress indicator is added as a last item when isPrefetchLoading reports true for the paging
 * load state. The class is itself a function of LazyListScope, so it can be passed directly as a
 * lazy column's content lambda.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems

import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.ext.isPrefetchLoading
import com.galnodex.datamobilex.core.ext.selected
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.btnProgressStroke
import com.galnodex.datamobilex.theme.iconSizeForText
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.paddingMini
import com.galnodex.datamobilex.ui.presentation.main.books.arts.ArtItemView

/**
 * The callbacks go straight through to each row. onShowArtName is passed unchanged, and onArtClick
 * is wrapped so that a row's click hands over that row's art.
 */
internal class ArtsLazyColumnItems(
    private val arts: LazyPagingItems<ChooseArtViewModel.ArtListItem>,
    private val screenState: ChooseArtScreenState,
    private val currency: String,
    private val attributeNames: Attrs,
    private val isShowRest: Boolean,
    private val isShowPrice: Boolean,
    private val artNameOverflowMode: TextOverflowMode,
    private val onShowArtName: (String) -> Unit,
    private val onArtClick: (Art) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // A slot is declared for every counted position, including ones whose page has not arrived
        // yet. Reading arts[index] also tells paging which position is shown, which drives loading
        // of further pages.
        lazyListScope.items(
            count = arts.itemCount,
        ) { index ->
            val item = arts[index]
            val art = item?.art
            // If either the item or its art is null, the slot renders nothing, so no partial row
            // appears. Once the data arrives, the row is drawn.
            if (item != null && art != null) {
                ArtItemView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selected(
                            isSelected = screenState.selectedPosition?.let { index == it } ?: false,
                        ),
                    art = art,
                    imagePaths = item.imagePaths,
                    currency = currency,
                    attributeNames = attributeNames,
                    isShowRest = isShowRest,
                    isShowPrice = isShowPrice,
                    artNameOverflowMode = artNameOverflowMode,
                    onClick = {
                        onArtClick(art)
                    },
                    onShowArtName = onShowArtName,
                )
                // The spacer belongs to the same slot as the row, so gaps appear only after rows
                // that are actually rendered.
                Spacer(
                    modifier = Modifier.height(
                        AppSize.listSpacer
                    )
                )
            }
        }
        // This check runs after all rows are declared, so the indicator is always the trailing
        // item.
        if (arts.loadState.isPrefetchLoading()) {
            lazyListScope.item {
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(
                            start = AppSize.paddingMini,
                            top = AppSize.paddingMini
                        )
                        .size(
                            size = AppSize.iconSizeForText
                        ), strokeWidth = AppSize.btnProgressStroke
                )
            }
        }
    }
}

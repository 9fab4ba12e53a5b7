/*
 * Draws one lazy-list row as a padded card titled with the name of arts[index]; tapping it hands
 * that same art to onArtSelected.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.card
import com.galnodex.datamobilex.ui.base.view.AppCard

@Composable
internal fun LazyItemScope.ArtCardItem(
    index: Int,
    onArtSelected: (Art) -> Unit,
    arts: List<Art>
) {
    AppCard(
        modifier = Modifier.padding(AppPadding.card),
        onClick = artSelectClick(onArtSelected, arts, index)
    ) {
        ArtTitleContent(arts, index)
    }
}

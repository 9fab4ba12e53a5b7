/*
 * Builds one square, padded lazy-grid cell for an art's image list by turning the cell index into
 * an image file, a crop flag and an index-bound click callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.card

import java.io.File

@Composable
private fun LazyGridItemScope.ArtImagesGridItem(
    index: Int,
    images: List<File>,
    onImageClicked: (index: Int) -> Unit,
    onAddImageClicked: () -> Unit,
) {
    // With 3 images, indices 0 to 2 pass their file and isCrop true, while index 3 gets null from
    // getOrNull and isCrop false. Keying remember on the callback and index reuses the same click
    // lambda across recompositions until either changes.
    ArtImageItem(
        modifier = Modifier
            .padding(AppPadding.card)
            .aspectRatio(1f),
        file = images.getOrNull(index),
        // The cell right after the last image has no image of its own
        isCrop = index != images.size,
        onImageClicked = remember(onImageClicked, index) { { onImageClicked(index) } },
        onAddImageClicked = onAddImageClicked,
    )
}

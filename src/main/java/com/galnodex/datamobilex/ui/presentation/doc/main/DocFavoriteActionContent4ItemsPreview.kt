/*
 * Shows the favorite-action content filling all available space, with actions from
 * getActionItems(4) and callbacks that ignore every click.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Both callbacks are singleton objects, so every recomposition receives the same function
 * references.
 */
@Composable
fun DocFavoriteActionContent4ItemsPreview() {
    DocFavoriteActionContent(
        modifier = Modifier.fillMaxSize(),
        actions = getActionItems(4),
        onActionClicked = DocFavoriteActionContent4ItemsPreviewItem,
        onCloseClicked = DocFavoriteActionContent4ItemsPreviewBack
    )
}

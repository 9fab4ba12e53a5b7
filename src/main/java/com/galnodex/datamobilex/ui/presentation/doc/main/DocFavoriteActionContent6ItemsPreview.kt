/*
 * Shows the favorite-action content filling all available space, with actions from
 * getActionItems(6) and callbacks that ignore every click.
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
fun DocFavoriteActionContent6ItemsPreview() {
    DocFavoriteActionContent(
        modifier = Modifier.fillMaxSize(),
        actions = getActionItems(6),
        onActionClicked = DocFavoriteActionContent6ItemsPreviewItem,
        onCloseClicked = DocFavoriteActionContent6ItemsPreviewBack
    )
}

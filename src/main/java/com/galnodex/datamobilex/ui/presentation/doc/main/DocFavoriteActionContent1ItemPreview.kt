/*
 * Shows the favorite-action content filling all available space, with actions from
 * getActionItems(1) and callbacks that ignore every click.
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
fun DocFavoriteActionContent1ItemPreview() {
    DocFavoriteActionContent(
        modifier = Modifier.fillMaxSize(),
        actions = getActionItems(1),
        onActionClicked = DocFavoriteActionContent1ItemPreviewItem,
        onCloseClicked = DocFavoriteActionContent1ItemPreviewBack
    )
}

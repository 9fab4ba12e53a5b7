package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Renders the content full-size from getActionItems(1), with handlers that ignore every click.
 */
@Composable
fun DocFavoriteActionContentPreview1() {
    DocFavoriteActionContent(
        modifier = Modifier.fillMaxSize(),
        state = getActionItems(1),
        onClickItem = DocFavoriteActionContentPreview1Item,
        onBackClick = DocFavoriteActionContentPreview1Back
    )
}

package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The same full-size layout as the first preview, but built from getActionItems(4).
 */
@Composable
fun DocFavoriteActionContentPreview10() {
    DocFavoriteActionContent(
        modifier = Modifier.fillMaxSize(),
        state = getActionItems(4),
        onClickItem = DocFavoriteActionContentPreview10Item,
        onBackClick = DocFavoriteActionContentPreview10Back
    )
}

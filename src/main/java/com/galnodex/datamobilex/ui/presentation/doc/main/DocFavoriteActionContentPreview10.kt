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
        actions = getActionItems(4),
        onActionClicked = DocFavoriteActionContentPreview10Item,
        onCloseClicked = DocFavoriteActionContentPreview10Back
    )
}

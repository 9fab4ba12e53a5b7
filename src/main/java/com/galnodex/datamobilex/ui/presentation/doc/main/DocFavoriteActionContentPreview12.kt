package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Full-size content from getActionItems(5), wired to its own no-op handler objects.
 */
@Composable
fun DocFavoriteActionContentPreview12() {
    DocFavoriteActionContent(
        modifier = Modifier.fillMaxSize(),
        actions = getActionItems(5),
        onActionClicked = DocFavoriteActionContentPreview12Item,
        onCloseClicked = DocFavoriteActionContentPreview12Back
    )
}

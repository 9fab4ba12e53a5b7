package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberDocCommitArtScreenEventHandler(): DocCommitArtScreenEventHandler {
    // remember keeps one handler across recompositions; leaving composition discards it.
    return remember { DocCommitArtScreenEventHandler() }
}

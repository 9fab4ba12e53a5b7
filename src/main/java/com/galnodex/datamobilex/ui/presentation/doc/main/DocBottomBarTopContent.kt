/*
 * Renders whatever composable the bottom-bar state holds as its top content, then adds a fixed 4
 * dp gap.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState

internal class DocBottomBarTopContent(
    private val state: DocBottomBarState,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // Both the holder and its value may be null; then nothing is drawn, but the gap still is.
        state.topContent?.value?.invoke()
        Spacer(modifier = Modifier.height(4.dp))
    }
}

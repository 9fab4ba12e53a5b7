/*
 * Shows a fixed string through TitleText inside a vertical scroll container, so long text can be
 * scrolled.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.ui.base.view.TitleText

class ArtNameContent(private val text: String) {
    @Composable
    fun Content() {
        // rememberScrollState keeps the scroll offset across recompositions.
        TitleText(
            text = text,
            modifier = Modifier.verticalScroll(rememberScrollState())
        )
    }
}

package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.ui.base.view.CaptionChip
import com.galnodex.datamobilex.ui.base.view.docCaptionUsualChipStyle

/**
 * Draws one chip per map entry in the map's iteration order. An empty map draws nothing.
 */
private class DocSelectiveCheckPackToolbarChips constructor(
    private val items: Map<String, String>,
) {

    @Composable
    operator fun invoke() {
        // Each key is shown as the chip label and its value as the chip value.
        items.forEach { (label, value) ->
            // Toolbar chips use the usual caption style without horizontal padding
            CaptionChip(
                caption = label,
                text = value,
                // The usual chip's vertical padding (8dp) is kept; only the horizontal one is dropped.
                style = docCaptionUsualChipStyle().copy(paddings = PaddingValues(horizontal = 0.dp, vertical = 8.dp))
            )
        }
    }
}

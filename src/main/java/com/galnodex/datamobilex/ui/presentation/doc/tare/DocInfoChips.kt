/*
 * Renders each label/value pair as a caption chip, in list order, inside whatever layout the
 * caller places it in.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.ui.base.view.CaptionChip
import com.galnodex.datamobilex.ui.base.view.docCaptionUsualChipStyle

class DocInfoChips(private val items: List<Pair<String, String>>) {
    @Composable
    fun Content() {
        // Each chip uses the usual document caption style with elevation forced to 0.dp; an empty
        // list emits nothing.
        items.forEach { (label, value) ->
            CaptionChip(
                caption = label,
                text = value,
                style = docCaptionUsualChipStyle().copy(elevation = 0.dp)
            )
        }
    }
}

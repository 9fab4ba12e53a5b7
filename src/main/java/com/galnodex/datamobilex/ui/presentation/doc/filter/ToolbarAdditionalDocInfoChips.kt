/*
 * Renders one CaptionChip for each pair, in list order. Each chip uses the usual document caption
 * style, changed only to have no horizontal padding and 8 dp vertical padding.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.ui.base.view.CaptionChip
import com.galnodex.datamobilex.ui.base.view.docCaptionUsualChipStyle

/**
 * Дополнительные чипы с подписями для toolbar.
 */
@Composable
fun ToolbarAdditionalDocInfoChips(items: List<Pair<String, String>>) {
    // The first element of each pair becomes the caption and the second the text. An empty list
    // draws nothing.
    for ((emoji, text) in items) {
        CaptionChip(
            caption = emoji,
            text = text,
            style = docCaptionUsualChipStyle().copy(paddings = PaddingValues(horizontal = 0.dp, vertical = 8.dp))
        )
    }
}

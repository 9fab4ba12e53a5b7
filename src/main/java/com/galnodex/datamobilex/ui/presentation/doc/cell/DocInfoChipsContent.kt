/*
 * Renders caption/value pairs as chips, one chip per pair in list order.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.ui.base.view.CaptionChip
import com.galnodex.datamobilex.ui.base.view.docCaptionUsualChipStyle

/** Содержимое чипсов. Основные данные документа. */
private class DocInfoChipsContent(
    private val items: List<Pair<String, String>>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() = items.forEach {
        // first becomes the caption and second the text. The usual style is copied with end
        // padding set to zero, and an empty list draws nothing.
        CaptionChip(
            caption = it.first,
            text = it.second,
            chipStyle = docCaptionUsualChipStyle().copy(
                paddingEnd = 0.dp
            )
        )
    }
}

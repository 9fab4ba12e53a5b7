/*
 * Draws the text with TitleText inside a vertically scrolling modifier, so long titles can be
 * scrolled within the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.ui.base.view.TitleText

@Composable
internal fun TitleTextContent(text: String) {
    TitleText(
        text = text,
        modifier = Modifier
            .verticalScroll(rememberScrollState())
    )
}

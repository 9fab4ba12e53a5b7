/*
 * Composable that draws the stored text with TitleText inside a vertically scrollable area, so
 * text taller than the sheet body can still be read.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.ui.base.view.TitleText

internal class CellsListItemTitle4(
    private val text: String
) {
    @Composable
    operator fun invoke() {
        TitleText(
            text = text,
            modifier = Modifier.verticalScroll(rememberScrollState())
        )
    }
}

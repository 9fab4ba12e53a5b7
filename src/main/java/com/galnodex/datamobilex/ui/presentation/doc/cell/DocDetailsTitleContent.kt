/*
 * Renders a fixed title string as a composable; the class holds the text and its invoke operator
 * lets an instance be called like a composable function.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.ui.base.view.TitleText

class DocDetailsTitleContent(private val text: String) {
    @Composable
    operator fun invoke() {
        TitleText(
            text = text,
            modifier = Modifier.verticalScroll(
                rememberScrollState()
            )
        )
    }
}

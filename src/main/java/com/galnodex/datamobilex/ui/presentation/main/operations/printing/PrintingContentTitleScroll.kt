/*
 * Shows a title text that scrolls vertically within its own bounds when it is taller than the
 * space it is given. The scroll position is held by rememberScrollState, so it survives
 * recomposition but resets when the title leaves composition.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.ui.base.view.TitleText

// PrintingContentTitleScroll:
// - Текст заголовка контента с вертикальной прокруткой.

internal class PrintingContentTitleScroll(
    private val text: String
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        TitleText(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            text = text
        )
    }
}

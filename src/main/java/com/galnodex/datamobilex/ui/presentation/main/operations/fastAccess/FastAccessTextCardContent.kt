/*
 * Wraps a fixed result string as a composable card body that shows it as title text.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.ui.base.view.TitleText

/**
 * Content of text card.
 */
class FastAccessTextCardContent(private val result: String) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(self: ColumnScope) {
        // The string is shown as passed to the constructor, with no formatting.
        TitleText(
            result,
        )
    }
}

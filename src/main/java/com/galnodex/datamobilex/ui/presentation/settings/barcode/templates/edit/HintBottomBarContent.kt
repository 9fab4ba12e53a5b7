package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.ui.base.view.HintContent

/**
 * Content of the hint bottom sheet: shows [title] and [hint] through
 * [HintContent].
 */
internal class HintBottomBarContent(
    private val title: String,
    private val hint: String
) {
    @Composable
    operator fun invoke() {
        // Title and hint are fixed at construction; new text needs a new instance.
        HintContent(title, hint)
    }
}

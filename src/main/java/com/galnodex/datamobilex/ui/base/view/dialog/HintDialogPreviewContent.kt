/*
 * Makes the hint dialog content callable as a composable for previews, passing the stored titles
 * and texts, hints fixed as enabled, and callbacks with empty bodies.
 */
package com.galnodex.datamobilex.ui.base.view.dialog

import androidx.compose.runtime.Composable

/**
 * Class to fake data for preview.
 */
internal class HintDialogPreviewContent(val titles: List<String>, val texts: List<String>) {
    @Composable
    operator fun invoke() {
        HintDialogContent(
            titles = titles,
            hintTexts = texts,
            isHintsEnabled = true,
            onHintEnableChanged = HintDialogPreviewOnHintEnableChanged,
            onCloseClicked = HintDialogPreviewOnCloseClicked
        )
    }
}

/*
 * Invoking an instance composes HintDialogContent with the stored titles and texts, hints always
 * enabled, and the small-screen preview callback objects, whose bodies are empty.
 */
package com.galnodex.datamobilex.ui.base.view.dialog

import androidx.compose.runtime.Composable

/**
 * Class to fake data for preview.
 */
internal class HintDialogPreviewSmallScreenContent(val titles: List<String>, val texts: List<String>) {
    @Composable
    operator fun invoke() {
        HintDialogContent(
            titles = titles,
            hintTexts = texts,
            isHintsEnabled = true,
            onHintEnableChanged = HintDialogPreviewSmallScreenOnHintEnableChanged,
            onCloseClicked = HintDialogPreviewSmallScreenOnCloseClicked
        )
    }
}

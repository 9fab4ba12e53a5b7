/*
 * Composable wrapper for previews: calling the instance composes HintDialogContent from the stored
 * titles and texts, with hints fixed on and the variant small-screen callbacks, which do nothing
 * when called.
 */
package com.galnodex.datamobilex.ui.base.view.dialog

import androidx.compose.runtime.Composable

/**
 * Class to fake data for preview.
 */
internal class HintDialogVariantPreviewSmallScreenContent(
    val titles: List<String>,
    val texts: List<String>
) {
    @Composable
    operator fun invoke() {
        HintDialogContent(
            titles = titles,
            hintTexts = texts,
            isHintsEnabled = true,
            onHintEnableChanged = HintDialogVariantPreviewSmallScreenOnHintEnableChanged,
            onCloseClicked = HintDialogVariantPreviewSmallScreenOnCloseClicked
        )
    }
}

/*
 * Zero-argument callback that passes its stored item type to onHintClicked, and serves as the
 * title's hint-icon action.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

internal class HintClickAction(
    private val onHintClicked: (DocViewItemType) -> Unit,
    private val docViewItemType: DocViewItemType
) : () -> Unit {
    override fun invoke() {
        onHintClicked(docViewItemType)
    }
}

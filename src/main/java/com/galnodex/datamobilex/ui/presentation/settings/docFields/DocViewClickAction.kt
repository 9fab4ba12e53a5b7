/*
 * Zero-argument click callback that, when invoked, passes its stored item type to
 * onDocViewClicked.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

internal class DocViewClickAction(
    private val onDocViewClicked: (DocViewItemType) -> Unit,
    private val docViewItemType: DocViewItemType
) : () -> Unit {
    override fun invoke() {
        onDocViewClicked(docViewItemType)
    }
}

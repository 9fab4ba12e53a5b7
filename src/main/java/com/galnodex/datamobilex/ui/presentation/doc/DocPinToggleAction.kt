/*
 * Sends the pin action opposite to the pinned flag fixed at construction: pinned gives
 * PinDoc.Unpin, unpinned gives PinDoc.Pin.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.regulator.DocAction

class DocPinToggleAction(
    private val isDocPinned: Boolean,
    private val onAction: (action: DocAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (isDocPinned) {
            onAction(DocAction.PinDoc.Unpin)
        } else {
            onAction(DocAction.PinDoc.Pin)
        }
    }
}

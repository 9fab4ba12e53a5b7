/*
 * Maps a Boolean toggle to a manual-entry action, where true sends ManualEnterArt.Enable and false
 * sends ManualEnterArt.Disable to the handler.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.regulator.DocAction

class DocManualEnterArtToggle(
    private val onAction: (action: DocAction) -> Unit
) : (Boolean) -> Unit {

    override fun invoke(isEnabled: Boolean) {
        if (isEnabled) {
            onAction(DocAction.ManualEnterArt.Enable)
        } else {
            onAction(DocAction.ManualEnterArt.Disable)
        }
    }
}

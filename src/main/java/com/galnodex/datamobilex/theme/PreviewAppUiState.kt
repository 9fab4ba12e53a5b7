/*
 * Implements AppUiState by keeping the mode in memory, starting in phone portrait.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.ui.base.view.AppUiState

class PreviewAppUiState : AppUiState {
    override var mode: UiMode = UiMode.PHONE_PORTRAIT

    override fun updateMode(mode: UiMode) {
        this.mode = mode
    }
}

/*
 * Closes a revealed swipe row by suspending on the state's animated close.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import com.galnodex.datamobilex.ui.base.view.RevealSwipeState

suspend fun closeBarcodeTemplateItemSwipe(state: RevealSwipeState) {
    state.animatedClose()
}

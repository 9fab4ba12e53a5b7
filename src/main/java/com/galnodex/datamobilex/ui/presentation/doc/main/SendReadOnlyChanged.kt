/*
 * Sends the document's current read-only flag as an event.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

internal suspend fun DocViewModelImpl.sendReadOnlyChanged() {
    sendEvent(DocViewModel.Event.ReadOnlyChanged(docInfo.isReadOnly))
}

package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult

/**
 * Handles the result when the document is cleared.
 */
suspend fun onDocWasCleared(
    result: NavigatorResult.DocWasCleared?,
    viewModel: DocFilterViewModel
) {
    // A null result means nothing was cleared, so items are reloaded only when one arrives.
    result?.let {
        viewModel.reloadItems()
    }
}

package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult

/**
 * Handles the result when details were deleted.
 */
suspend fun onDetailsWasDeleted(
    result: NavigatorResult.DetailsWasDeleted?,
    viewModel: DocFilterViewModel
) {
    // A null result means nothing was deleted, so items are reloaded only when one arrives.
    result?.let {
        viewModel.reloadItems()
    }
}

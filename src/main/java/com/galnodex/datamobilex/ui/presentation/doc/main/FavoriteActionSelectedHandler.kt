/*
 * Callback for a selected favorite action. It runs close first and then forwards the chosen action
 * to onActionClicked.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem

private class FavoriteActionSelectedHandler(
    private val close: () -> Unit,
    private val onActionClicked: (DocFavoriteActionItem) -> Unit,
) : (DocFavoriteActionItem) -> Unit {

    override fun invoke(action: DocFavoriteActionItem) {
        close()
        onActionClicked(action)
    }
}

/*
 * Handles taps on the favorite actions control: a null item flips the open state of the favorite
 * actions, and a non-null item runs its action through the handler.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.regulator.DocAction
import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem

internal class FavoriteActionToggle(
    private val docScreenState: DocScreenState,
    private val docActionClick: (action: DocAction) -> Unit
) : (DocFavoriteActionItem?) -> Unit {
    override fun invoke(item: DocFavoriteActionItem?) {
        if (item == null)
            docScreenState.setupFavoriteActionsOpened(
                !docScreenState.isFavoriteActionsOpened
            )
        else
            docActionClick(item.action)
    }
}

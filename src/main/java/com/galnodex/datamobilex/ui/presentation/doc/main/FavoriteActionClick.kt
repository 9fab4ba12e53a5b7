/*
 * Turns a click on a favorite action item into a call of the document action handler with that
 * item's action.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.regulator.DocAction
import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem

internal class FavoriteActionClick(
    private val docActionClick: (action: DocAction) -> Unit
) : (DocFavoriteActionItem) -> Unit {
    override fun invoke(it: DocFavoriteActionItem) {
        docActionClick(it.action)
    }
}

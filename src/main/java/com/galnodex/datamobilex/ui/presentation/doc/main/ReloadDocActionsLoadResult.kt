/*
 * Holds the result of reloading document actions; each field is null when no current step exists.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocFavoriteOperation
import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem
import com.galnodex.datamobilex.ui.presentation.doc.DocMenuItem

data class ReloadDocActionsLoadResult(
    val menuActions: List<DocMenuItem>?,
    val favoriteActions: List<DocFavoriteActionItem>?,
    val favoriteOperation: DocFavoriteOperation?,
) {
    /**
     * Prints every field, like the generated data-class form, but under the shorter name
     * LoadResult.
     */
    override fun toString(): String =
        "LoadResult(menuActions=$menuActions, favoriteActions=$favoriteActions, favoriteOperation=$favoriteOperation)"
}

/*
 * Holds one document action as a data class, compared by value.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.regulator.DocAction

data class DocFavoriteActionItem(
    val action: DocAction
)

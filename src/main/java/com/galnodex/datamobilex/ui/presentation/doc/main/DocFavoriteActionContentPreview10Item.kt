package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem

/**
 * A shared singleton, so onClickItem receives an equal instance on every recomposition.
 */
internal object DocFavoriteActionContentPreview10Item : (DocFavoriteActionItem) -> Unit {
    override fun invoke(item: DocFavoriteActionItem) {}
}

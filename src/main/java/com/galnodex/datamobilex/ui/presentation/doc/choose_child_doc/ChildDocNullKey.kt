package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import com.galnodex.datamobilex.domain.entities.ChildDocData

// Default content type for list items: none.
object ChildDocNullKey : (ChildDocData) -> Nothing? {
    /**
     * Returning null for every item puts all rows under one shared content type.
     */
    override fun invoke(item: ChildDocData) = null
}

/*
 * Adapts a per-item key function to index lookup; indexes outside items throw.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import com.galnodex.datamobilex.domain.entities.ChildDocData

class ChildDocKeyAt(
    private val key: (ChildDocData) -> Any,
    private val items: List<ChildDocData>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

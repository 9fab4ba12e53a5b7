package com.galnodex.datamobilex.ui.presentation.doc.tare

// Default key / content type for list items: none.
internal class NullItemKey : (Any?) -> Nothing? {
    /**
     * The item is ignored, so any element, including null, is accepted.
     */
    override fun invoke(item: Any?): Nothing? = null
}

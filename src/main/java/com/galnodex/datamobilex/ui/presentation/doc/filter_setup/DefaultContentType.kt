package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

// Every list item has the same (null) content type.
class DefaultContentType : (Any?) -> Any? {

    /**
     * Null puts every item in one content type, so Compose can reuse any item's slot for any
     * other.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}

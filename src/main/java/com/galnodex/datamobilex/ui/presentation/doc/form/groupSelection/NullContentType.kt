package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

// Content type function that gives no content type for any item
public object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        // Returning null for every item gives all items the same content type, so the lazy list
        // may reuse any item's composition for any other.
        return null
    }
}

package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

// Default content type for list items: none
private object DefaultItemContentType: (Any) -> Any? {
    /**
     * Null for every item puts all items in one content type.
     */
    override operator fun invoke(item: Any) = null
}

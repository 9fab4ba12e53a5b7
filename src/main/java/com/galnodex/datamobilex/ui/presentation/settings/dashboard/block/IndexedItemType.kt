package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

// Content type lookup; items have no content type
private class IndexedItemType<T>(
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The item is read only for its bounds check, so an out-of-range index throws before null
        // is returned.
        items.get(index)
        return null
    }
}

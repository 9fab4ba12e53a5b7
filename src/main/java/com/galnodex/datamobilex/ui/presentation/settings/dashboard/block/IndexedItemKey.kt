/*
 * Derives a key from an index alone by fetching that item from the list.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

private class IndexedItemKey<T>(
    private val key: (index: Int, item: T) -> Any,
    private val items: List<T>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items.get(index))
    }
}

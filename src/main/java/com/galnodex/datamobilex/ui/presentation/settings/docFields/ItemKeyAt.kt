/*
 * Turns an item-level key function into a lookup by list index.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

class ItemKeyAt(private val key: (Any?) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

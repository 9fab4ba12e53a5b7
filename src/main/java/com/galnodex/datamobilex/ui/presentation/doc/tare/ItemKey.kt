/*
 * Turns a per-item key function into an index lookup over a fixed list; out-of-range indexes
 * throw.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

internal class ItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

/*
 * Maps a list index to the key that the given function computes for that item.
 */
package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

private class ItemKeyMapper(
    private val key: (Any) -> Any?,
    private val items: List<Any>
): (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])
}

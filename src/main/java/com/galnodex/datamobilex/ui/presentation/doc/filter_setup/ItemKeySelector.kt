/*
 * Maps a list index to a key by applying key to the item there.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

class ItemKeySelector(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

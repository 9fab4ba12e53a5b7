/*
 * Turns an index into the key that the key function gives for that item.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

internal class ItemsKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}

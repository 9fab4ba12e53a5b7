/*
 * Produces a key for an index by applying key to items[index].
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

internal class CompletionItemKeyArray(
    private val key: (Any?) -> Any,
    private val items: Array<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

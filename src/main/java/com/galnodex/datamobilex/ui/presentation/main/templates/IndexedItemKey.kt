/*
 * Turns an (index, item) key function into an index-only one by looking up the item in the held
 * list.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.common.obj.TemplateItem

internal class IndexedItemKey(
    private val key: (index: Int, item: TemplateItem) -> Any,
    private val items: List<TemplateItem>
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        // An index outside items throws here before key is called.
        val item = items[index]
        return key(index, item)
    }
}

/*
 * Gives each index the runtime class of its item, so items of the same subtype share a content
 * type.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.common.obj.TemplateItem

internal class IndexedItemContentType(
    private val items: List<TemplateItem>
): (Int) -> Any {
    override fun invoke(index: Int): Any = items[index]::class.java
}

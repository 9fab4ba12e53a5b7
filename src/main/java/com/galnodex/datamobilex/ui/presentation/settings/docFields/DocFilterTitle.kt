/*
 * Turns a filter into its display text as a two-argument function, so it fits list callbacks that
 * pass a position along with the item.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.core.manager.ResourcesProvider

internal class DocFilterTitle(
    private val resourcesProvider: ResourcesProvider
) : (Int, DMDocFilters) -> String {
    /**
     * The index plays no part; the text depends only on the filter and the resources provider.
     */
    override fun invoke(index: Int, item: DMDocFilters): String {
        return item.stringValue(resourcesProvider)
    }
}

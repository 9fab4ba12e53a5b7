/*
 * Gives the display text for a chars-filter option by asking the filter for its string through the
 * resources provider, in the (index, item) form a list label takes.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.common.enums.ArtCharsFilter
import com.galnodex.datamobilex.core.manager.ResourcesProvider

class ArtCharsFilterLabel(
    private val resourcesProvider: ResourcesProvider,
) : (Int, ArtCharsFilter) -> String {

    // The list index is not needed for the label.
    override fun invoke(index: Int, charsFilter: ArtCharsFilter): String {
        return charsFilter.stringValue(resourcesProvider)
    }
}

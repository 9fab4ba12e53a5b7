/*
 * Gives each clear-database row its text from the element's own string value; the row index is
 * ignored.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import com.galnodex.datamobilex.common.enums.ClearDbElement
import com.galnodex.datamobilex.core.manager.ResourcesProvider

internal class ClearDbItemLabel(
    private val resourcesProvider: ResourcesProvider,
) {
    @Suppress("UNUSED_PARAMETER")
    operator fun invoke(index: Int, item: ClearDbElement): String = item.stringValue(resourcesProvider)
}

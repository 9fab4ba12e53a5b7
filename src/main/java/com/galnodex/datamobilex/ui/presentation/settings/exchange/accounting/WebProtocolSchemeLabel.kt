/*
 * Labels a WebProtocolScheme list entry with the text its stringValue builds from the
 * ResourcesProvider; the index argument is not used.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.WebProtocolScheme
import com.galnodex.datamobilex.core.manager.ResourcesProvider

class WebProtocolSchemeLabel(
    private val resourcesProvider: ResourcesProvider
) : (Int, WebProtocolScheme) -> String {
    override fun invoke(index: Int, item: WebProtocolScheme): String {
        return item.stringValue(resourcesProvider)
    }
}

/*
 * Gives each profile destination its display text by asking the item for its string through the
 * resources provider. The list index is ignored.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.core.manager.ResourcesProvider

internal class DestinationLabel(private val resourcesProvider: ResourcesProvider) :
    (Int, ExchangeProfileDestination) -> String {
    override fun invoke(index: Int, item: ExchangeProfileDestination): String {
        return item.stringValue(resourcesProvider)
    }
}

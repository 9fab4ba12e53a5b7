/*
 * Supplies the display text for an exchange-type list item by asking the enum value for its string
 * through the resources provider.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.core.manager.ResourcesProvider

internal class ExchangeTypeItemLabel(
    private val resourcesProvider: ResourcesProvider,
) : (Int, SystemDataExchangeType) -> String {
    /**
     * The index argument is ignored, so the label depends only on the item.
     */
    override fun invoke(index: Int, item: SystemDataExchangeType): String {
        return item.stringValue(resourcesProvider)
    }
}

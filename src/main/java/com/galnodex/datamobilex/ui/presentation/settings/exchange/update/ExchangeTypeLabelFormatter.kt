/*
 * Turns an exchange type into its display label for a list that passes an index with each item;
 * the index is ignored, and the text comes from the item's stringValue with the resources
 * provider.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import com.galnodex.datamobilex.core.manager.ResourcesProvider

internal class ExchangeTypeLabelFormatter(
    private val resourcesProvider: ResourcesProvider
) : (Int, AppUpdateExchangeType) -> String {
    override fun invoke(index: Int, item: AppUpdateExchangeType): String {
        return item.stringValue(resourcesProvider)
    }
}

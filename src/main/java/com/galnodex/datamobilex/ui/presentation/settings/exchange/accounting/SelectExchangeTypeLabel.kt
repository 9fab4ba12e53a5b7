/*
 * Supplies the text shown for each accounting exchange type in the selection list.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.core.manager.ResourcesProvider

internal class SelectExchangeTypeLabel(
    private val resourcesProvider: ResourcesProvider,
) : (Int, AccountingExchangeType) -> String {
    /**
     * The text comes from the type's `stringValue` using the resources provider. The index
     * argument is ignored, so equal types get equal labels.
     */
    override fun invoke(index: Int, type: AccountingExchangeType) = type.stringValue(
        resourcesProvider
    )
}

/*
 * Supplies the text shown for each offline mode activation type in the selection list.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.core.manager.ResourcesProvider

internal class SelectOfflineActivationLabel(
    private val resourcesProvider: ResourcesProvider,
) : (Int, OfflineModeActivationType) -> String {
    /**
     * The text comes from the type's `stringValue` using the resources provider. The index
     * argument is ignored, so equal types get equal labels.
     */
    override fun invoke(index: Int, type: OfflineModeActivationType) = type.stringValue(
        resourcesProvider
    )
}

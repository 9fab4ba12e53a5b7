/*
 * Supplies the text shown for each authentication type in the selection list.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.core.manager.ResourcesProvider

internal class SelectOnlineAuthLabel(
    private val resourcesProvider: ResourcesProvider,
) : (Int, AuthenticationType) -> String {
    /**
     * The text comes from the type's `stringValue` using the resources provider. The index
     * argument is ignored, so equal types get equal labels.
     */
    override fun invoke(index: Int, type: AuthenticationType) = type.stringValue(
        resourcesProvider
    )
}

/*
 * Gives each authentication type its display text by asking the item for its string through the
 * resources provider. The list index is ignored.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.AuthenticationType

internal class AuthTypeLabel(private val resourcesProvider: ResourcesProvider) :
    (Int, AuthenticationType) -> String {
    override fun invoke(index: Int, item: AuthenticationType): String {
        return item.stringValue(resourcesProvider)
    }
}

/*
 * Maps an exchange profile destination to display text by asking the destination for its string
 * value through the captured resources provider.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.core.manager.ResourcesProvider

internal fun interface DestinationToText : (ExchangeProfileDestination) -> CharSequence

internal fun DestinationToText(
    resourcesProvider: ResourcesProvider
): DestinationToText = DestinationToText {
    it.stringValue(resourcesProvider)
}

/*
 * Builds the text for each entry of the profile-type sheet from the type's own stringValue,
 * resolved through the given ResourcesProvider; the index is not used.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/** Лейбл элемента в sheet выбора типа профиля. */
internal class ProfileTypeSheetLabel(
    private val resourcesProvider: ResourcesProvider,
) : Function2<Int, ExchangeProfileType, String> {

    override fun invoke(index: Int, item: ExchangeProfileType): String =
        item.stringValue(resourcesProvider)
}

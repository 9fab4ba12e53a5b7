package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Label for language items in the list.
 *
 * @property resourcesProvider Provider for accessing application resources.
 */
private class LanguageItemLabel(
    private val resourcesProvider: ResourcesProvider
) : (Int, Language) -> String {

    /**
     * Invokes operation to get the label for the given language.
     *
     * @param leadingIndex The index of the language item.
     * @param item The language.
     * @return The string representation of the language name.
     */
    override fun invoke(leadingIndex: Int, item: Language): String =
        item.stringValue(resourcesProvider)
}

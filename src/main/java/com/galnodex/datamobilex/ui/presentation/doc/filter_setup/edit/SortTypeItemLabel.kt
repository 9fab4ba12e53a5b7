/*
 * Gives a SortTypeFields value its display text from the resources provider, ignoring the list
 * index.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.core.manager.ResourcesProvider

internal class SortTypeItemLabel(private val resourcesProvider: ResourcesProvider) :
    (Int, SortTypeFields) -> String {
    override fun invoke(index: Int, item: SortTypeFields): String {
        return item.stringValue(resourcesProvider)
    }
}

/*
 * Turns a CheckKiSource into its display title through the source's own stringValue lookup with
 * the resources provider, and ignores the list index.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.core.manager.ResourcesProvider

class CheckKiSourceTitleProvider(private val resourcesProvider: ResourcesProvider) :
    (Int, CheckKiSource) -> String {
    override fun invoke(index: Int, item: CheckKiSource): String {
        return item.stringValue(resourcesProvider)
    }
}

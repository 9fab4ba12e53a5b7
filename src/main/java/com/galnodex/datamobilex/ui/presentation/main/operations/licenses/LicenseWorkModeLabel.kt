/*
 * Maps a work mode to its localized display text through stringValue. The index argument is
 * ignored, so equal modes always get the same label.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider

internal class LicenseWorkModeLabel(
    private val resourcesProvider: ResourcesProvider
) : (Int, LicenseWorkMode) -> String {
    override fun invoke(index: Int, mode: LicenseWorkMode): String {
        return mode.stringValue(resourcesProvider = resourcesProvider)
    }
}

/*
 * Provides the fast-access settings group as a DataSettingsItem whose get() yields an empty list,
 * so the group adds no rows; idConst carries the FastAccess constant from SettingsItemConst.Base.
 */
package com.galnodex.datamobilex.repositories.settings.ref.base

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsBaseFastAccessItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager
) : DataSettingsItem {
    val idConst = SettingsItemConst.Base.FastAccess
    override fun get(): List<SettingsItem> = emptyList()
}

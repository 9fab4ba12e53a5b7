/*
 * Contract for anything that supplies a flat list of settings items.
 */
package com.galnodex.datamobilex.repositories.settings.ref

import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

interface DataSettingsItem {
    fun get(): List<SettingsItem>
}

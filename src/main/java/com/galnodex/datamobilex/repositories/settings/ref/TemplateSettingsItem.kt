/*
 * Builds settings rows for a Template; isFromDoc defaults to false when omitted.
 */
package com.galnodex.datamobilex.repositories.settings.ref

import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

interface TemplateSettingsItem {
    fun get(template: Template, isFromDoc: Boolean = false): List<SettingsItem>
}

/*
 * Demo or licensed work mode, each with a numeric id and a localized title.
 */
package com.galnodex.datamobilex.core.licensing

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class LicenseWorkMode(val id: Int) {
    Demo(0), License(1),;

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            Demo -> resourcesProvider.getString(R.string.title_license_work_mode_demo)
            License -> resourcesProvider.getString(R.string.title_license_work_mode_license)
        }
    }

    companion object {
        /**
         * Returns null for any id other than 0 or 1, so callers must decide how to treat an
         * unrecognized stored mode.
         */
        fun fromId(id: Int): LicenseWorkMode? {
            return LicenseWorkMode.entries.find { it.id == id }
        }
    }
}

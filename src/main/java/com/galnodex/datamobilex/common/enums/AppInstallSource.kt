/*
 * Identifies the app's install source by matching an installer package name against the known
 * ones.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class AppInstallSource(val installerPackageName: String?) {

    GOOGLE_PLAY("com.android.vending"),
    OTHER(null);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            GOOGLE_PLAY -> resourcesProvider.getString(R.string.title_google_play_installer_name)
            // OTHER has no title, so it shows as an empty string.
            OTHER -> ""
        }
    }

    companion object {
        /**
         * A null name matches OTHER through its null package name. Unrecognised names also fall
         * back to OTHER.
         */
        fun getByPackageName(packageName: String?) = AppInstallSource.values().firstOrNull { it.installerPackageName == packageName } ?: OTHER
    }
}

/*
 * Adds switching of the profile that storage paths are resolved against.
 */
package com.galnodex.datamobilex.core.functional

import com.galnodex.datamobilex.domain.entities.settings.AppProfile

interface AppLocalStorageSource : LocalStorageSource {

    fun withProfile(profile: AppProfile)

}

/*
 * Makes the given profile active through the view model's profiles manager.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.domain.entities.settings.AppProfile

internal fun SignInViewModelImpl.changeAppProfileBlock(profile: AppProfile) {
    appProfilesManager.setActiveTo(profile, false)
}

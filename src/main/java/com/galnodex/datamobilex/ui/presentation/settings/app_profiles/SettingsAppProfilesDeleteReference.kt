package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to SettingsAppProfilesViewModel.deleteProfile
internal class SettingsAppProfilesDeleteReference(
    viewModel: SettingsAppProfilesViewModel
) : FunctionReferenceImpl(
    1,
    viewModel,
    SettingsAppProfilesViewModel::class.java,
    "deleteProfile",
    "deleteProfile(Lcom/galnodex/datamobilex/domain/entities/settings/AppProfile;)V",
    0
), (AppProfile) -> Unit {
    /**
     * The receiver is the view model given to the constructor, so this cast always holds. Arity 1
     * matches the single AppProfile argument.
     */
    override fun invoke(profile: AppProfile) {
        (receiver as SettingsAppProfilesViewModel).deleteProfile(profile)
    }
}

/*
 * Click handler that adapts the two-argument onEditProfileClicked callback to a no-argument lambda
 * by binding a profile and variant.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile

private class ProfileEditClick(
    private val profile: ExchangeProfile,
    private val onEditProfileClicked: (ExchangeProfileManager.Variant, ExchangeProfile?) -> Unit,
    private val profileVariant: ExchangeProfileManager.Variant,
) : () -> Unit {
    override fun invoke() {
        // The variant goes first and the stored profile second, and this path never passes null
        // for the profile.
        onEditProfileClicked(profileVariant, profile)
    }
}

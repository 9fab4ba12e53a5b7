/*
 * Click handler that adapts onSelectProfileClicked to a no-argument lambda by binding the profile
 * variant when it is constructed.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import com.galnodex.datamobilex.core.manager.ExchangeProfileManager

private class ProfileSelectClick(
    private val onSelectProfileClicked: (ExchangeProfileManager.Variant) -> Unit,
    private val profileVariant: ExchangeProfileManager.Variant,
) : () -> Unit {
    override fun invoke() {
        onSelectProfileClicked(profileVariant)
    }
}

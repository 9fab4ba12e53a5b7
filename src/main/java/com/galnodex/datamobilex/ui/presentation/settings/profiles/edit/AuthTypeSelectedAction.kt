/*
 * Callback for the auth-type picker that stores the given AuthenticationType in
 * inputDataOnline.authenticationType, replacing the previous value without any check.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.domain.entities.settings.AuthenticationType

class AuthTypeSelectedAction(
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings
) : (AuthenticationType) -> Unit {
    override fun invoke(it: AuthenticationType) {
        inputDataOnline.authenticationType.value = it
    }
}

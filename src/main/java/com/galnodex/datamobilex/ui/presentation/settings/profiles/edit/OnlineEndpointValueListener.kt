/*
 * Saves a confirmed endpoint string into inputDataOnline; a null from the sheet is stored as an
 * empty string, so endpoint never receives null.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataOnlineSettings

/**
 * Колбэк для изменения endpoint удалённого подключения для онлайн режима
 */
class OnlineEndpointValueListener(
    private val inputDataOnline: InputDataOnlineSettings
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        inputDataOnline.endpoint.value = value ?: ""
    }
}

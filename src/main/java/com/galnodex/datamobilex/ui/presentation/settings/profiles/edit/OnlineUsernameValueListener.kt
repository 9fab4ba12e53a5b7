package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataOnlineSettings

/**
 * Колбэк для изменения имени пользователя удалённого подключения для онлайн режима
 */
class OnlineUsernameValueListener(
    private val inputDataOnline: InputDataOnlineSettings
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        // A null result is stored as an empty string, so username never becomes null here.
        inputDataOnline.username.value = value ?: ""
    }
}

/*
 * Writes a confirmed images-directory string back into the general settings input, turning a null
 * result into an empty string so imagesDir never receives null.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataGeneralSettings

/**
 * Колбэк для изменения пути к каталогу с изображениями
 */
class ImagesDirValueListener(
    private val inputDataGeneral: InputDataGeneralSettings
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        inputDataGeneral.imagesDir.value = value ?: ""
    }
}

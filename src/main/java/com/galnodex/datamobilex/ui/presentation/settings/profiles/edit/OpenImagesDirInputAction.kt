/*
 * Opens the text input sheet for the images directory, using the same title resource as the
 * settings screen and the current imagesDir as the starting text. ImagesDirValueListener then
 * stores the confirmed text back into inputDataGeneral.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataGeneralSettings

import kotlinx.coroutines.CoroutineScope

/**
 * Действие для открытия поля ввода пути к каталогу с изображениями
 */
class OpenImagesDirInputAction(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataGeneral: InputDataGeneralSettings,
    private val coroutineScope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        val bottomSheetState = screenState.bottomSheetState
        val title =
            resourcesProvider.getString(R.string.title_settings_exchange_path_to_images)
        // Taken at click time, so edits confirmed earlier show up when the sheet is opened again.
        val value = inputDataGeneral.imagesDir.value
        bottomSheetState.showInputStringValueSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            titleText = title,
            value = value,
            onConfirm = ImagesDirValueListener(inputDataGeneral)
        )
    }
}

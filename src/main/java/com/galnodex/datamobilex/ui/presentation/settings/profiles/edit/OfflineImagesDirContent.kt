/*
 * Shows the offline profile's images-directory setting as a title above a small button whose text
 * is the current imagesDir value. Clicking it hands the screen state, resources, input object and
 * scope to OpenImagesDirInputAction. That action opens the string editor and saves the result back
 * into imagesDir.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataGeneralSettings

import kotlinx.coroutines.CoroutineScope

/**
 * Контент настроек пути к каталогу с изображениями для профиля оффлайн
 */
class OfflineImagesDirContent(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataGeneral: InputDataGeneralSettings,
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope
) : @Composable ColumnScope.() -> Unit {
    /**
     * The receiver of ColumnScope.() -> Unit arrives as columnScope, and apply below turns it back
     * into the receiver.
     */
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        columnScope.apply {
            // The same string resource also titles the input sheet opened by
            // OpenImagesDirInputAction.
            TitleText(text = resourcesProvider.getString(R.string.title_settings_exchange_path_to_images))
            inputDataGeneral.run {
                // A new action object is built on each composition, and it reads imagesDir only
                // when clicked.
                OutlinedEditValueButton(
                    modifier = Modifier.padding(top = 4.dp),
                    text = imagesDir.value,
                    size = ButtonSize.SMALL,
                    onClick = OpenImagesDirInputAction(
                        screenState = screenState,
                        resourcesProvider = resourcesProvider,
                        inputDataGeneral = inputDataGeneral,
                        coroutineScope = coroutineScope
                    )
                )
            }
        }
    }
}

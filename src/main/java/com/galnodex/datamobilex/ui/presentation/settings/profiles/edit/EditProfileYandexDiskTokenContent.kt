/*
 * Draws the disk token block of the profile edit column: a title and a small outlined button whose
 * label is the current token. Clicking the button runs EditProfileYandexDiskTokenClick, which
 * opens the string input sheet. Its result is written back to inputDataYandexDisk.token. Because
 * the label reads that state, the button shows the new token after recomposition.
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
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataYandexDiskSettings
import kotlinx.coroutines.CoroutineScope

internal class EditProfileYandexDiskTokenContent(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataYandexDisk: InputDataYandexDiskSettings,
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        TitleText(text = resourcesProvider.getString(R.string.title_settings_yandex_disk_token))
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = inputDataYandexDisk.token.value ?: "",
            size = ButtonSize.SMALL,
            onClick = EditProfileYandexDiskTokenClick(
                screenState = screenState,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                inputDataYandexDisk = inputDataYandexDisk
            )
        )
    }
}

/*
 * Draws the read timeout block of the profile edit column: a title and a small outlined button
 * whose label shows the current timeout in seconds. Clicking the button hands control to
 * EditProfileOnlineReadTimeoutClick, which opens the input sheet. The entered value flows back
 * into inputDataOnline.webReadTimeoutSec. Because this block reads that state for its label, the
 * label recomposes with the new number.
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
import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataOnlineSettings
import kotlinx.coroutines.CoroutineScope

internal class EditProfileOnlineReadTimeoutContent(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: InputDataOnlineSettings,
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        TitleText(text = resourcesProvider.getString(R.string.title_settings_remote_online_read_timeout))
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = resourcesProvider.getString(
                R.string.title_sec_with_data,
                inputDataOnline.webReadTimeoutSec.value.toString()
            ),
            size = ButtonSize.SMALL,
            onClick = EditProfileOnlineReadTimeoutClick(
                screenState = screenState,
                resourcesProvider = resourcesProvider,
                inputDataOnline = inputDataOnline,
                coroutineScope = coroutineScope
            )
        )
    }
}

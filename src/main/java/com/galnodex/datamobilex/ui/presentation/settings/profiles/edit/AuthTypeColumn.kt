/*
 * Draws the authentication-type row of the online exchange profile editor inside a Column: a title
 * and a small outlined button labeled with the current type's display string. Clicking the button
 * runs an AuthTypeClickAction, which opens the picker sheet. Through AuthTypeSelectedAction, the
 * choice is written back to inputDataOnline.authenticationType, so the next composition reads and
 * shows the new label.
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
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope

class AuthTypeColumn(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings,
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope
) {
    @Composable
    operator fun ColumnScope.invoke() {
        TitleText(text = resourcesProvider.getString(R.string.title_settings_remote_online_auth_type))
        OutlinedEditListButton(
            modifier = Modifier.padding(top = 4.dp),
            size = ButtonSize.SMALL,
            text = inputDataOnline.authenticationType.value.stringValue(resourcesProvider),
            onClick =
                AuthTypeClickAction(
                    screenState,
                    coroutineScope,
                    resourcesProvider,
                    inputDataOnline.authenticationType.value,
                    inputDataOnline
                )
        )
    }
}

/*
 * Serves as the click handler of the basic password button. invoke opens the shared string input
 * sheet on the screen's bottom sheet state, titled with the password label and prefilled with the
 * current password.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

class BasicSettingsPasswordSheet(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings,
    private val coroutineScope: CoroutineScope,
) : Function0<Unit> {
    override fun invoke() {
        // Unlike the endpoint and username sheets, this call passes KeyboardType.Password and
        // hidden = true. BasicSettingsPasswordSetter receives the result and stores it in
        // inputDataOnline.password.
        showInputStringValueSheet(
            bottomSheetState = screenState.bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            title = resourcesProvider.getString(R.string.title_settings_remote_online_password),
            value = inputDataOnline.password.value,
            keyboardType = KeyboardType.Password,
            hidden = true,
            onValueChanged = BasicSettingsPasswordSetter(inputDataOnline)
        )
    }
}

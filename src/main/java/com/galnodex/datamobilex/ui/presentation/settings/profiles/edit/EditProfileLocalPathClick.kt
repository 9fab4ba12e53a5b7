/*
 * Opens the shared bottom sheet so the local exchange path can be edited. The sheet is prefilled
 * with the stored path, and the entered text is routed through EditProfileLocalPathChange.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

internal class EditProfileLocalPathClick(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataLocal: SettingsEditExchangeProfileData.InputDataLocalSettings,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    /**
     * No keyboard type or trim option is passed, so the sheet function's own defaults apply here,
     * unlike the FTP password sheet.
     */
    override fun invoke(): Unit = showInputStringValueSheet(
        bsState = screenState.bottomSheetState,
        scope = coroutineScope,
        resourcesProvider = resourcesProvider,
        title = resourcesProvider.getString(R.string.title_settings_exchange_path),
        initialValue = inputDataLocal.localPath.value,
        onValueChange = EditProfileLocalPathChange(inputDataLocal),
    )
}

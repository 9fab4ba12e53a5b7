package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

/**
 * Click handler for the FTP password button; an instance is created wherever a click target is
 * needed.
 */
internal class EditProfileFtpPasswordClick(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataFtp: SettingsEditExchangeProfileData.InputDataFtpSettings,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    /**
     * The sheet opens prefilled with the stored password, uses a password keyboard and shows the
     * trim button. The entered value goes back through EditProfileFtpPasswordChanged.
     */
    override fun invoke(): Unit = showInputStringValueSheet(
        bsState = screenState.bottomSheetState,
        scope = coroutineScope,
        resourcesProvider = resourcesProvider,
        title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_password),
        initialValue = inputDataFtp.password.value,
        visualTransformations = KeyboardType.Password,
        enabledTrimButton = true,
        onValueChange = EditProfileFtpPasswordChanged(inputDataFtp)
    )
}

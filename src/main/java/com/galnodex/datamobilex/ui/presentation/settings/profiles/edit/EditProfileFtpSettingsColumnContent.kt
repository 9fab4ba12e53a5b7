/*
 * Lays out the FTP part of the exchange profile editor as four label-and-button pairs: endpoint
 * path, port, login and password. Each button shows the current value read from inputDataFtp.
 * Tapping a button runs a click handler built from the same screen state, coroutine scope,
 * resources and inputDataFtp, so every handler opens its sheet on the one shared bottom sheet
 * state and reaches the same input data.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.ext.StringExtensions.toPasswordMask
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope

/**
 * Implements a composable ColumnScope extension function type, so an instance can be passed
 * wherever column content is expected; the receiver arrives as the columnScope parameter of
 * invoke.
 */
internal class EditProfileFtpSettingsColumnContent(
    private val resourcesProvider: ResourcesProvider,
    private val inputDataFtp: SettingsEditExchangeProfileData.InputDataFtpSettings,
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope
) : @Composable ColumnScope.() -> Unit {
    /**
     * with(columnScope) puts the column receiver back in scope so the body reads like an ordinary
     * ColumnScope lambda.
     */
    @Composable
    override fun invoke(
        columnScope: ColumnScope
    ) = with(columnScope) {
        // Only this first label has no top padding, so the section starts flush with the content
        // above it.
        TitleText(title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_endpoint))
        // EditProfileFtpPathClick takes coroutineScope before resourcesProvider, unlike the other
        // three handlers, so check argument positions when either signature changes.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = inputDataFtp.path.value,
            size = ButtonSize.SMALL,
            onClick = EditProfileFtpPathClick(
                screenState,
                coroutineScope,
                resourcesProvider,
                inputDataFtp
            )
        )
        TitleText(
            modifier = Modifier.padding(top = 4.dp),
            title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_port),
        )
        // The port is not stored as text and is turned into a string only for display, so a port
        // value of 2121 shows as the text 2121.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = inputDataFtp.port.value.toString(),
            size = ButtonSize.SMALL,
            onClick = EditProfileFtpPortClick(
                screenState,
                resourcesProvider,
                inputDataFtp,
                coroutineScope
            )
        )
        TitleText(
            modifier = Modifier.padding(top = 4.dp),
            title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_login),
        )
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = inputDataFtp.login.value,
            size = ButtonSize.SMALL,
            onClick = EditProfileFtpLoginClick(
                screenState,
                resourcesProvider,
                inputDataFtp,
                coroutineScope
            )
        )
        TitleText(
            modifier = Modifier.padding(top = 4.dp),
            title = resourcesProvider.getString(R.string.title_settings_offline_exchange_ftp_password),
        )
        // Only the button text is masked; EditProfileFtpPasswordClick prefills its sheet with the
        // unmasked stored password.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = inputDataFtp.password.value.toPasswordMask(),
            size = ButtonSize.SMALL,
            onClick = EditProfileFtpPasswordClick(
                screenState,
                resourcesProvider,
                inputDataFtp,
                coroutineScope
            )
        )
    }
}

package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle

@Composable
private fun FooterContent(
    state: SettingsEditExchangeProfileScreenState,
    onSaveProfileClicked: () -> Unit,
    onCheckProfileClicked: () -> Unit
) {
    // A missing type or NONE counts as complete. Every other type needs its one key field
    // non-empty. A whitespace-only Yandex Disk token passes here, yet still shows the auth button.
    val isDataExist: Boolean = when (state.inputData?.profileType?.value) {
        ExchangeProfileType.NONE -> true
        ExchangeProfileType.LOCAL -> {
            state.inputDataLocal?.localPath?.value?.isNotEmpty() == true
        }
        ExchangeProfileType.FTP -> {
            state.inputDataFtp?.path?.value?.isNotEmpty() == true
        }
        ExchangeProfileType.ONLINE -> {
            state.inputDataOnline?.endpoint?.value?.isNotEmpty() == true
        }
        ExchangeProfileType.YANDEX_DISK -> {
            state.inputDataYandexDisk?.token?.value?.isNotEmpty() == true
        }
        null -> true
    }
    // Save needs a non-empty name, at least one destination and the type's key field. A null
    // destinations list counts as empty.
    val isSaveEnabled = state.inputData?.profileName?.value.isNullOrEmpty()
        .not() && state.inputData?.destinations.isNullOrEmpty().not() && isDataExist

    // A Yandex Disk profile without a token has to be authorized before it can be checked
    val showAuthButton = state.inputData?.profileType?.value == ExchangeProfileType.YANDEX_DISK &&
                        state.inputDataYandexDisk?.token?.value.isNullOrBlank()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(AppPadding.content)
        ,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The label switches to authorization, but both labels call onCheckProfileClicked, so that
        // handler has to tell authorization from a check itself.
        AppButton(
            text = if (showAuthButton) LocalResources.current.getString(R.string.title_settings_yandex_disk_auth)
            else LocalResources.current.getString(R.string.action_check),
            style = outlinedButtonStyle(),
            modifier = Modifier.weight(1f),
            onClick = onCheckProfileClicked
        )
        Spacer(modifier = Modifier.size(8.dp))
        // isSaveEnabled goes to both style and enabled so the button looks disabled exactly when
        // it ignores clicks.
        AppButton(
            modifier = Modifier.weight(1f),
            text = LocalResources.current.getString(R.string.action_save),
            style = positiveFilledButtonStyle(enabled = isSaveEnabled),
            enabled = isSaveEnabled,
            onClick = onSaveProfileClicked,
        )
    }
}

package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.domain.entities.settings.AuthenticationType
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import kotlinx.coroutines.CoroutineScope

@Composable
private fun EditProfileOnlineSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope
) {
    // With no online input data, the whole section renders nothing, not even the spacers.
    val inputDataOnline = state.inputDataOnline ?: return
    val resources = LocalResources.current
    AppCard(Modifier.fillMaxWidth()) {
        AppCardBox {
            EditProfileOnlineSettingsItem1(resources, inputDataOnline, state, scope)
        }
    }
    Spacer(Modifier.size(AppSize.listSpacer))
    // Only DEFAULT and NTLM add a card here. Any other type renders nothing, so the spacers before
    // and after stack into a double gap.
    when (inputDataOnline.authenticationType.value) {
        AuthenticationType.DEFAULT -> {
            EditProfileOnlineBasicSettingsContent(state, scope)
        }

        AuthenticationType.NTLM -> {
            EditProfileOnlineNtlmSettingsContent(state, scope)
        }

        else -> {}
    }
    Spacer(Modifier.size(AppSize.listSpacer))
    AppCard(Modifier.fillMaxWidth()) {
        AppCardBox {
            EditProfileOnlineSettingsItem2(resources, inputDataOnline, state, scope)
        }
    }
    Spacer(Modifier.size(AppSize.listSpacer))
    AppCard(Modifier.fillMaxWidth()) {
        AppCardBox {
            EditProfileOnlineSettingsItem3(resources, inputDataOnline, state, scope)
        }
    }
}

@Composable
private fun EditProfileOnlineBasicSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope
) {
    // Reads the input data from state again rather than taking it from the caller, and renders
    // nothing when it is null.
    val inputDataOnline = state.inputDataOnline ?: return
    val resources = LocalResources.current
    AppCard(Modifier.fillMaxWidth()) {
        AppCardBox {
            EditProfileOnlineBasicItem1(resources, inputDataOnline, state, scope)
        }
    }
    // SSL settings are only shown for https endpoints
    if (inputDataOnline.endpoint.value.startsWith("https")) {
        // The spacer sits inside the check so no gap is left below the basic card when SSL
        // settings are hidden.
        Spacer(Modifier.size(AppSize.listSpacer))
        ProfileOnlineSslSettingsContent(state, scope)
    }
}

@Composable
private fun ProfileOnlineSslSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope
) {
    val resources = LocalResources.current
    val inputDataOnline = state.inputDataOnline ?: return
    AppCard {
        AppCardBox {
            ProfileOnlineSslItem1(resources, inputDataOnline, state, scope)
        }
    }
}

package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import kotlinx.coroutines.CoroutineScope

// Composable sections of the exchange profile edit screen for the online NTLM,
// local and BPO settings.
@Composable
private fun EditProfileOnlineNtlmSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope,
) {
    // When there is no online input data, nothing is drawn, so this section stays empty until that
    // data exists.
    val inputData = state.inputDataOnline ?: return
    val resources = LocalResources.current
    AppCard {
        AppCardBox {
            onlineNtlmSettingsBox(
                resources, inputData, state, scope
            )
        }
    }
}

@Composable
private fun EditProfileLocalSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope,
) {
    // A null local input hides the section instead of showing empty fields.
    val inputData = state.inputDataLocal ?: return
    val resources = LocalResources.current
    AppCard {
        AppCardBox {
            localSettingsBox(
                resources, inputData, state, scope
            )
        }
    }
}

@Composable
private fun EditProfileBpoSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope,
) {
    val inputDataGeneral = state.inputDataGeneral ?: return
    // Both the general and the BPO input must be present. If either is null, the whole section is
    // skipped, including the general card.
    val inputData = state.inputDataBpo ?: return
    val resources = LocalResources.current

    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox { bpoSettingsBox1(resources, inputData, state, scope) }
    }
    // Each spacer puts a listSpacer gap between two stacked cards.
    Spacer(modifier = Modifier.size(AppSize.listSpacer))
    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox { bpoSettingsBox2(resources, inputData, state, scope) }
    }
    Spacer(modifier = Modifier.size(AppSize.listSpacer))
    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox { bpoSettingsBox3(resources, inputData, state, scope) }
    }
    Spacer(modifier = Modifier.height(AppSize.listSpacer))
    AppCard(modifier = Modifier.fillMaxWidth()) {
        AppCardBox {
            // This card gets only the resources and the general input, not the state or the scope.
            bpoGeneralBox(resources, inputDataGeneral)
        }
    }
}

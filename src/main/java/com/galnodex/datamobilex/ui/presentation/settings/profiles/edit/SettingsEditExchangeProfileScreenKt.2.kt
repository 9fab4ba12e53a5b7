package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import kotlinx.coroutines.CoroutineScope

/**
 * Renders the whole edit form and draws nothing until state.inputData is set. Card order is: main
 * profile settings, the connection card for the profile type, the offline cards, then the delete
 * button.
 */
@Composable
private fun EditProfileContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope,
    model: SettingsEditExchangeProfileViewModel,
    onDeleteProfileClicked: () -> Unit
) {
    state.inputData?.also { inputData ->
        val resources = LocalResources.current

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // =============================================================== //
            // Карточка с основными настройками профиля
            // =============================================================== //
            AppCard(
                modifier = Modifier.fillMaxWidth(),
            ) {
                AppCardBox {
                    profileCardBody(resources, inputData, state, scope, model)
                }
            }

            Spacer(modifier = Modifier.height(AppSize.listSpacer))

            // =============================================================== //
            // Карточка с настройками для подключения к источнику
            // =============================================================== //
            when (inputData.profileType.value) {
                // Exactly one connection card is drawn, chosen by the current profile type. A new
                // ExchangeProfileType value needs its own branch here.
                ExchangeProfileType.ONLINE -> {
                    EditProfileOnlineSettingsContent(state, scope)
                }

                ExchangeProfileType.LOCAL -> {
                    EditProfileLocalSettingsContent(state, scope)
                }

                ExchangeProfileType.BPO -> {
                    EditProfileBpoSettingsContent(state, scope)
                }

                ExchangeProfileType.YANDEX_DISK -> {
                    EditProfileYandexDiskSettingsContent(state, scope)
                }

                ExchangeProfileType.FTP -> {
                    EditProfileFtpSettingsContent(state, scope)
                }

            }

            // =============================================================== //
            // Карточки с общими настройками оффлайн обмена данными
            // =============================================================== //
            if (!arrayOf(ExchangeProfileType.ONLINE, ExchangeProfileType.BPO)
                    .contains(inputData.profileType.value)
            ) {
                // Отступ между карточками
                Spacer(modifier = Modifier.height(AppSize.listSpacer))

                // Only LOCAL, YANDEX_DISK and FTP profiles reach this, because ONLINE and BPO are
                // excluded above. The spacer before this call is drawn even if the function then
                // renders nothing.
                EditProfileOfflineContent(state = state, scope = scope)
            }

            // =============================================================== //
            // Кнопка удаления текущего профиля
            // =============================================================== //
            if (state.isCanDeleteProfile &&
                state.screenMode == SettingsEditExchangeProfileScreenState.ScreenMode.EDIT
            ) {
                // Shown only in EDIT mode and only when state allows deletion. The deletion itself
                // is left to the onDeleteProfileClicked callback.
                AppButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = AppSize.listSpacer,
                            bottom = AppSize.listSpacer
                        ),
                    text = resources.getString(R.string.action_remove),
                    style = negativeOutlinedButtonStyle(),
                    onClick = onDeleteProfileClicked
                )
            }
        }

    }
}


// =============================================================== //
// Общие настройки оффлайн обмена данными
// =============================================================== //
@Composable
private fun EditProfileOfflineContent(
    state: SettingsEditExchangeProfileScreenState,
    scope: CoroutineScope,
) {
    // Without general input data no offline card or spacer is drawn. The caller's spacer above
    // still remains.
    val inputDataGeneral = state.inputDataGeneral ?: return
    val resources = LocalResources.current

    AppCard(
        modifier = Modifier.fillMaxWidth(),
    ) {
        AppCardBox {
            offlineGeneralCardBody(resources, inputDataGeneral)
        }
    }

    // Отступ между карточками
    Spacer(modifier = Modifier.size(AppSize.listSpacer))

    AppCard(
        modifier = Modifier.fillMaxWidth(),
    ) {
        AppCardBox {
            // Unlike the first offline card, the second and third also receive state and scope,
            // which they need for updates.
            offlineDetailsCardBody(resources, inputDataGeneral, state, scope)
        }
    }

    // Отступ между карточками
    Spacer(modifier = Modifier.height(AppSize.listSpacer))

    AppCard(
        modifier = Modifier.fillMaxWidth(),
    ) {
        AppCardBox {
            offlineThirdCardBody(resources, inputDataGeneral, state, scope)
        }
    }
}

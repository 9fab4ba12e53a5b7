package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// The Yandex Disk and FTP settings cards of the edit screen, and the sheet for choosing a profile type.
@Composable
private fun EditProfileYandexDiskSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    coroutineScope: CoroutineScope,
) {
    // Without Yandex Disk input data nothing is drawn, not even the spacer, so this section is
    // empty rather than half-built.
    val inputDataYandexDisk = state.inputDataYandexDisk ?: return
    // Read once here and passed to both cards.
    val resourceProvider = LocalResources.current

    AppCard(
        modifier = Modifier.fillMaxWidth()
    ) {
        AppCardBox {
            EditProfileYandexDiskBoxContent(
                resourcesProvider = resourceProvider,
                inputData = inputDataYandexDisk,
                state = state,
                coroutineScope = coroutineScope,
            )
        }
    }

    Spacer(modifier = Modifier.height(AppSize.listSpacer))

    AppCard(
        modifier = Modifier.fillMaxWidth()
    ) {
        AppCardBox {
            EditProfileYandexDiskAccountContent(
                resourcesProvider = resourceProvider,
                inputData = inputDataYandexDisk
            )
        }
    }
}

@Composable
private fun EditProfileFtpSettingsContent(
    state: SettingsEditExchangeProfileScreenState,
    coroutineScope: CoroutineScope,
) {
    // Without FTP input data nothing is drawn, not even the spacer, so this section is empty
    // rather than half-built.
    val inputDataFtp = state.inputDataFtp ?: return
    val resourceProvider = LocalResources.current

    AppCard(
        modifier = Modifier.fillMaxWidth()
    ) {
        AppCardBox {
            EditProfileFtpBoxContent(
                resourcesProvider = resourceProvider,
                inputData = inputDataFtp,
                state = state,
                coroutineScope = coroutineScope,
            )
        }
    }

    Spacer(modifier = Modifier.height(AppSize.listSpacer))

    AppCard(
        modifier = Modifier.fillMaxWidth()
    ) {
        AppCardBox {
            EditProfileFtpAccountContent(
                resourcesProvider = resourceProvider,
                inputData = inputDataFtp
            )
        }
    }
}

//region BottomSheetHelpers

fun showSelectProfileTypeSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentProfileType: ExchangeProfileType,
    profileTypes: List<ExchangeProfileType>,
    onCommit: (ExchangeProfileType) -> Unit,
) {
    // The sheet is shown from a coroutine on the main dispatcher, so this function returns at once
    // and can be called from plain click handlers. The sheet appears after it returns.
    coroutineScope.launch(Dispatchers.Main) {
        // The current type is matched by its value, not by identity, to preselect a row. If no
        // type in the list has that value, indexOfFirst gives -1 and no row starts selected. The
        // same coroutine scope is passed to the action so that it can act on this sheet state.
        bottomSheetState.show(
            content = AppBottomSheetState.Content.SelectFromFlowList(
                state = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedIndex = mutableStateOf(profileTypes.indexOfFirst { it.value == currentProfileType.value }),
                headerText = resourcesProvider.getString(R.string.title_settings_profile_type),
                elements = profileTypes,
                action = Pair(
                    resourcesProvider.getString(R.string.action_select),
                    selectProfileTypeSheetAction(
                        coroutineScope = coroutineScope,
                        onCommit = onCommit,
                        state = bottomSheetState,
                    )
                ),
                item = selectProfileTypeSheetItem(resourcesProvider),
            )
        )
    }
}

//endregion

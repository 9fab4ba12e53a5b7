package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.settings.AuthenticationType
import com.galnodex.datamobilex.domain.entities.settings.ExchangeGeneralSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeLocalSettings
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.domain.entities.settings.ExchangeSettings
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState

/**
 * Builds a one-line result label from a name and a success flag, e.g. ("ftp", true) gives "FTP: "
 * followed by the action_ok string. Only the name is uppercased; the status text is used as the
 * resource gives it.
 */
private fun getResultInString(pair: Pair<String, Boolean>, resourcesProvider: ResourcesProvider): String =
    StringBuilder()
        .append(pair.first.uppercase())
        .append(": ")
        .append(if (pair.second) resourcesProvider.getString(R.string.action_ok) else resourcesProvider.getString(R.string.error_something_wrong))
        .toString()

@Composable
@Preview
private fun SettingsEditExchangeProfileScreenPreview() = AppThemePreview {
    val bottomSheetState = rememberAppBottomSheetState()
    // remember keeps one mocked navigator across recompositions instead of creating a new one on
    // every pass.
    val navigator = remember { createMockedNavigator() }
    val profileType = ExchangeProfileType.ONLINE
    val screenState = getPreviewScreenState(bottomSheetState, navigator, profileType)
    // These destinations match the three stored in oldProfile of the preview state.
    SettingsEditExchangeProfileScreen(
        screenState = screenState,
        viewModel = getPreviewViewModel(),
        profileType = profileType,
        profileDestinations = listOf(
            ExchangeProfileDestination.ACCOUNTING,
            ExchangeProfileDestination.UNLOAD_SYSTEM_DATA,
            ExchangeProfileDestination.APP_UPDATE
        ),
    )
}

@Composable
@Preview
private fun OfflinePartOfProfileScreenPreview() = AppThemePreview {
    val bottomSheetState = rememberAppBottomSheetState()
    val navigator = remember { createMockedNavigator() }
    // The local variant is previewed with no destinations selected.
    val profileType = ExchangeProfileType.LOCAL
    val screenState = getPreviewScreenState(bottomSheetState, navigator, profileType)
    OfflinePartOfProfile(
        screenState = screenState,
        viewModel = getPreviewViewModel(),
        profileType = profileType,
        profileDestinations = listOf(),
    )
}

private fun getPreviewScreenState(
    state: AppBottomSheetState,
    navigator1: Navigator,
    profileType: ExchangeProfileType,
) = object : SettingsEditExchangeProfileScreenState {
    // Fixed getters, so the preview always renders the usual create-mode layout.
    override val screenState: SettingsEditExchangeProfileScreenState.ScreenState
        get() = SettingsEditExchangeProfileScreenState.ScreenState.USUAL
    override val screenMode: SettingsEditExchangeProfileScreenState.ScreenMode
        get() = SettingsEditExchangeProfileScreenState.ScreenMode.CREATE
    override val bottomSheetState: AppBottomSheetState
        get() = state
    override var navigator: Navigator = navigator1

    override var isCanDeleteProfile: Boolean = false

    // A getter, so PreviewHelper is called again on every read rather than once.
    override val inputExchangeProfile: ExchangeProfile
        get() = PreviewHelper.getExchangeProfile("123")
    // Uses the same id and name as inputData, but lists three destinations where inputData holds
    // only ACCOUNTING.
    override var oldProfile: ExchangeProfile = ExchangeProfile(
        "123",
        "Hello",
        profileType,
        ExchangeSettings(
            exchangeGeneralSettings = ExchangeGeneralSettings(""),
            exchangeLocalSettings = ExchangeLocalSettings("")
        ),
        false,
        arrayOf(
            ExchangeProfileDestination.ACCOUNTING,
            ExchangeProfileDestination.UNLOAD_SYSTEM_DATA,
            ExchangeProfileDestination.APP_UPDATE
        ),
        0L
    )

    // Each field is Compose state, so edits made in an interactive preview recompose the screen.
    override var inputData: SettingsEditExchangeProfileData.InputData =
        SettingsEditExchangeProfileData.InputData(
            mutableStateOf("123"),
            mutableStateOf("Hello"),
            mutableStateOf(profileType),
            mutableStateListOf(ExchangeProfileDestination.ACCOUNTING),
            mutableStateOf(false),
            mutableStateOf(0L)
        )

    override var inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings =
        SettingsEditExchangeProfileData.InputDataOnlineSettings(
            mutableStateOf("http://192.168.1.33/UT11/hs/DataMobileExch"),
            mutableStateOf(""),
            mutableStateOf("tsduser"),
            mutableStateOf("123"),
            mutableStateOf(5),
            mutableStateOf(0),
            mutableStateOf(""),
            mutableStateOf(WebProtocol.SSL),
            mutableStateOf(false),
            mutableStateOf(AuthenticationType.DEFAULT),
            mutableStateOf(true),
            mutableStateOf("")
        )

    override var inputDataGeneral: SettingsEditExchangeProfileData.InputDataGeneralSettings =
        SettingsEditExchangeProfileData.InputDataGeneralSettings(
            mutableStateOf("/some/path/for/image"),
            mutableStateOf(false),
            mutableStateOf(false),
            mutableStateOf("UTF-8"),
            mutableStateOf("UTF-8"),
        )

    // Only the online and general groups carry preview data; the local, FTP, Yandex Disk and BPO
    // groups are null.
    override var inputDataLocal: SettingsEditExchangeProfileData.InputDataLocalSettings? = null

    override var inputDataFtp: SettingsEditExchangeProfileData.InputDataFtpSettings? = null

    override var inputDataYandexDisk: SettingsEditExchangeProfileData.InputDataYandexDiskSettings? =
        null

    override var inputDataBpo: SettingsEditExchangeProfileData.InputDataBpoSettings? = null

    // No-op, so changing destinations or sending events in the preview leaves the state as it is.
    // handleEvent never calls notificationEvent.
    override fun updateProfileDestinations(destinations: List<ExchangeProfileDestination>) {
    }

    override suspend fun handleEvent(
        event: SettingsEditExchangeProfileViewModel.Event,
        notificationEvent: suspend (SettingsEditExchangeProfileScreenState.NotificationEvent) -> Unit
    ) {
    }
}

private fun getPreviewViewModel() =
    object : SettingsEditExchangeProfileViewModel() {

        // Ignores the destinations and returns every profile type, so the preview offers all of
        // them.
        override fun getAllowedProfileTypes(destinations: List<ExchangeProfileDestination>) =
            ExchangeProfileType.values().toList()

        // The remaining overrides do nothing, so save, delete, back and check actions have no
        // effect in the preview.
        override fun save(profile: ExchangeProfile) {
        }

        override fun prepareForCreate() {
        }

        override fun parseYandexToken(uri: Uri) {
        }

        override fun deleteProfile() {
        }

        override fun handleBack(newProfile: ExchangeProfile) {
        }

        override fun checkProfile(profile: ExchangeProfile) {
        }

        override fun removeDefaultFromProfile(isRemoveFromOnline: Boolean) {
        }

        override fun loadProfile(profileId: String) {
        }
    }

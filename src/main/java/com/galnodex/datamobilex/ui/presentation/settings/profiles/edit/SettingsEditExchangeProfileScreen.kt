package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.component.AppBackHandler
import kotlinx.coroutines.flow.collect
import org.koin.androidx.compose.getViewModel

@Composable
fun SettingsEditExchangeProfileScreen(
    model: SettingsEditExchangeProfileViewModel = getViewModel(),
    exchangeProfileId: String? = null
) {
    val resources: ResourcesProvider = LocalResources.current
    val navigator: Navigator = LocalNavigator.current
    val bus = LocalNotificationBus.current
    val activityEventBus = LocalActivityEventBus.current
    val activityContext = LocalContext.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    val soundManager = LocalSoundManager.current
    val component = SettingsEditExchangeProfileComponent(
        context = activityContext,
        audioPlayer = soundManager
    )
    // The mode comes only from the argument: a null exchangeProfileId means CREATE and any other
    // value means EDIT.
    val screenState = rememberSettingsEditExchangeProfileScreenState(
        screenState = SettingsEditExchangeProfileScreenState.ScreenState.USUAL,
        screenMode = if (exchangeProfileId == null)
            SettingsEditExchangeProfileScreenState.ScreenMode.CREATE else
            SettingsEditExchangeProfileScreenState.ScreenMode.EDIT,
        bottomSheetState = bottomSheetState,
        navigator = navigator,
    )

    // The current unsaved input is passed to the model, so the model decides what back does with
    // it.
    AppBackHandler(onBack = {
        model.handleBack(screenState.inputExchangeProfile)
        return@AppBackHandler true
    })

    // With the Unit key, each collector starts once when the screen enters composition and is
    // cancelled when it leaves, so events are not collected twice.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            handleSettingsEditExchangeProfileEvent(
                event,
                bus,
                resources,
                bottomSheetState,
                coroutineScope,
                screenState,
                model,
                navigator
            )
        }
    }

    // Activity-level events are forwarded to the model while this screen is shown.
    LaunchedEffect(Unit) {
        activityEventBus.eventFlow.collect { event ->
            handleSettingsEditExchangeProfileAppEvent(event, model)
        }
    }

    // Инициализация тулбара
    LaunchedEffect(Unit) {
        // Заголовок тулбара
        toolbarState.title = resources.getString(
            when (screenState.screenMode) {
                SettingsEditExchangeProfileScreenState.ScreenMode.CREATE -> R.string.title_toolbar_settings_create_new_exchange_profile
                SettingsEditExchangeProfileScreenState.ScreenMode.EDIT -> R.string.title_toolbar_settings_edit_exchange_profile
            }
        )
        // Скроллинг тулбару
        toolbarState.setScrollState(scrollState)
        // Поиск тулбару
        toolbarState.setupSearch(false)
        // Данные
        when (screenState.screenMode) {
            // EDIT is only chosen when exchangeProfileId is non-null, so the let always runs here.
            // It is there to get a non-null value for loadProfile.
            SettingsEditExchangeProfileScreenState.ScreenMode.EDIT ->
                exchangeProfileId?.let { model.loadProfile(exchangeProfileId) }

            SettingsEditExchangeProfileScreenState.ScreenMode.CREATE -> {
                model.prepareForCreate()
            }
        }
    }

    val onDelete = remember(model) { { model.deleteProfile() } }
    // The lambda reads inputExchangeProfile only when it is called, so it saves the latest input
    // even though it is remembered.
    val onSave = remember(model, screenState) { { model.save(screenState.inputExchangeProfile) } }
    // Before a check, a Yandex Disk profile with a null or blank token opens the login/password
    // sheet instead of calling checkProfile. Any other type, or a token that is present, goes
    // straight to the check.
    val onCheck = {
        val profile = screenState.inputExchangeProfile
        // Для Яндекс диска при отсутствии токена запрашиваем логин и пароль
        if (profile.profileType == ExchangeProfileType.YANDEX_DISK &&
            profile.settings.yadisk.token.isNullOrBlank()
        ) {
            askYandexLoginPasswordInput(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resources,
                onCancel = yandexLoginCancel(coroutineScope, bottomSheetState),
                onConfirm = yandexLoginConfirm(coroutineScope, bottomSheetState, component)
            )
        } else {
            model.checkProfile(exchangeProfile = profile)
        }
    }

    SettingsEditExchangeProfileScreen(
        screenState = screenState,
        model = model,
        coroutineScope = coroutineScope,
        scrollState = scrollState,
        onDelete = onDelete,
        onSave = onSave,
        onCheck = onCheck
    )
}

/*
 * Builds the app profiles settings screen: it lists profiles and lets the user add, rename and
 * delete them through bottom sheets, with progress and errors for each operation. The entry
 * composable starts three one-time effects. They set up the shared screen and toolbar state, feed
 * the view model's event flow into the screen state (sending notification events to the
 * notification bus), and start the view model. Rendering reads only the screen state: LOADING
 * shows an indicator and USUAL shows the list. User actions return as callbacks: the toolbar add
 * button and card taps open a name sheet whose Save calls the view model, and a swiped-out delete
 * action opens a Yes/No sheet first. The preview objects at the end supply a fixed state and a
 * view model that does nothing.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.DismissDirection
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.validator.EmptyAndBlankStringValidator
import com.galnodex.datamobilex.data.validator.FirstWhitespaceStringValidator
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.cardEnd
import com.galnodex.datamobilex.theme.cardStart
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.theme.swipeCardItemDeleteBackground
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.DataNotFoundPlaceholder
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Entry point of the screen. The view model comes from Koin by default and the screen state starts
 * in LOADING. Any change to that state happens inside screenState.handleEvent, driven by the view
 * model's events. Both parameters can be replaced, as the preview does.
 */
@Composable
fun SettingsAppProfilesScreen(
    viewModel: SettingsAppProfilesViewModel = koinViewModel(),
    screenState: SettingsAppProfilesScreenState = rememberSettingsAppProfilesScreenState(
        SettingsAppProfilesScreenState.ScreenState.LOADING
    ),
) {
    // These composition locals are read once here and captured by the effects and callbacks below,
    // so the helpers further down take them as plain parameters.
    val appScreenState = LocalScreenState.current
    val bottomSheetState = LocalBottomSheetState.current
    val resources = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val lazyListState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so this runs once each time the screen enters composition. The toolbar is
    // shared, so the title, scroll state and add action must be set again on every entry. A
    // committed name goes straight to createNewProfile.
    LaunchedEffect(Unit) {
        setupAppScreenState(appScreenState)
        setupToolbarState(
            resources, toolbarState, lazyListState, bottomSheetState, scope,
            onCommit = { name ->
                viewModel.createNewProfile(name)
            }
        )
    }

    // This collector lives as long as the screen and is declared before the initialize effect, so
    // it is launched first. Each event updates screenState, and any notification event it produces
    // is passed to handleNotificationEvent.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { event ->
            screenState.handleEvent(event) { notificationEvent ->
                handleNotificationEvent(notificationEvent, notificationBus, resources)
            }
        }
    }
    // initialize is a suspend call in the effect's scope, so it is cancelled if the screen leaves
    // composition before it returns.
    LaunchedEffect(Unit) { viewModel.initialize() }

    // A delete tap only opens the confirmation sheet; deleteProfile runs only after Yes is
    // pressed. Renames go straight to the view model, because the sheet has already dropped
    // unchanged names.
    SettingsAppProfilesContent(
        state = screenState, bottomSheetState = bottomSheetState, lazyListState = lazyListState, scope = scope,
        onDeleteClicked = {
            showDeleteAppProfileBottomSheet(it, resources, scope, bottomSheetState,
                onCommit = {
                    viewModel.deleteProfile(it)
                }
            )
        },
        onProfileNameChanged = viewModel::changeProfileName
    )
}

/**
 * Picks content from state.state. Any state other than USUAL or LOADING renders nothing.
 */
@Composable
private fun SettingsAppProfilesContent(
    state: SettingsAppProfilesScreenState,
    bottomSheetState: AppBottomSheetState,
    lazyListState: LazyListState,
    scope: CoroutineScope,
    onDeleteClicked: (AppProfile) -> Unit,
    onProfileNameChanged: (String, AppProfile) -> Unit,
) {
    when (state.state) {
        SettingsAppProfilesScreenState.ScreenState.USUAL -> DataContent(state, lazyListState, bottomSheetState, scope, onDeleteClicked, onProfileNameChanged)
        SettingsAppProfilesScreenState.ScreenState.LOADING -> LoadingContent()
        else -> Unit
    }
}

/**
 * Shows the placeholder when the profile list is empty. Otherwise it shows a lazy list in which
 * each row learns whether it is the active profile by comparing ids. If activeProfile is null, no
 * row matches, so no name is bold and every non-default row can be deleted.
 */
@Composable
internal fun DataContent(
    state: SettingsAppProfilesScreenState,
    lazyListState: LazyListState,
    bottomSheetState: AppBottomSheetState,
    scope: CoroutineScope,
    onDeleteClicked: (AppProfile) -> Unit,
    onProfileNameChanged: (String, AppProfile) -> Unit,
) {
    val profiles = state.profiles
    if (profiles.isEmpty()) {
        EmptyListContent()
    } else {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = lazyListState,
            contentPadding = AppPadding.content,
            verticalArrangement = Arrangement.spacedBy(AppSize.listSpacer)
        ) {
            // Rows are keyed by profile id, so per-row remembered state such as the swipe position
            // stays with its profile when the list changes. Ids must be unique, because Compose
            // rejects duplicate keys in a lazy list.
            items(
                items = profiles,
                key = { it.id },
            ) { profile ->
                AppProfileItemContent(
                    bottomSheetState = bottomSheetState,
                    profile = profile,
                    isActiveProfile = profile.id == state.activeProfile?.id,
                    scope = scope,
                    onProfileNameChanged = onProfileNameChanged,
                    onDeleteClicked = onDeleteClicked,
                )
            }
        }
    }
}

/**
 * A single profile row that can be swiped from end to start. The delete action exists only when
 * the profile is neither default nor active; in every other case listOfNotNull leaves the end side
 * empty. For example, the active profile gets no action even if it is not the default.
 */
@Composable
internal fun AppProfileItemContent(
    bottomSheetState: AppBottomSheetState,
    profile: AppProfile,
    isActiveProfile: Boolean,
    scope: CoroutineScope,
    onProfileNameChanged: (String, AppProfile) -> Unit,
    onDeleteClicked: (AppProfile) -> Unit,
) {
    // The swipe state is remembered per row and allows only the EndToStart direction, which
    // matches the end-side-only hidden items.
    val swipeState = rememberRevealSwipeState(setOf(DismissDirection.EndToStart))

    // Delete launches the suspend reset in its own coroutine and calls onDeleteClicked at once.
    // The confirmation sheet therefore opens without waiting for the row to slide back.
    RevealSwipe(
        state = swipeState,
        modifier = Modifier.fillMaxWidth(),
        hiddenItemsStart = emptyList(),
        hiddenItemsEnd = listOfNotNull(if (!profile.isDefault && !isActiveProfile) RevealSwipeItem(
            icon = R.drawable.icon_delete,
            color = MaterialTheme.colors.swipeCardItemDeleteBackground,
            iconTint = MaterialTheme.colors.error,
            onClick = {
                scope.launch { swipeState.reset() }
                onDeleteClicked(profile)
            }
        ) else null),
        content = {
            AppProfileCard(
                modifier = Modifier.fillMaxWidth(),
                profile = profile,
                isActiveProfile,
                scope = scope,
                state = bottomSheetState,
                onProfileNameChanged = onProfileNameChanged,
            )
        }
    )
}

/**
 * Full-size placeholder with the not-found text, shown instead of the list when there are no
 * profiles.
 */
@Composable
private fun EmptyListContent() {
    DataNotFoundPlaceholder(
        modifier = Modifier.fillMaxSize(),
        text = LocalResources.current.getString(R.string.state_data_not_found)
    )
}

/**
 * A profile card: a tap opens the name sheet filled with this profile's name, and a saved name is
 * sent back paired with this same profile. The active profile's name is drawn in bold.
 */
@Composable
private fun AppProfileCard(
    modifier: Modifier,
    profile: AppProfile,
    isActiveProfile: Boolean,
    scope: CoroutineScope,
    state: AppBottomSheetState,
    onProfileNameChanged: (String, AppProfile) -> Unit,
) {
    val resources = LocalResources.current

    AppCard(
        modifier = modifier,
        onClick = {
            showInputNameProfileBottomSheet(
                profile,
                resources,
                scope,
                state,
                onCommit = { name ->
                    onProfileNameChanged(name, profile)
                }
            )
        },
    ) {
        AppCardBox {
            // The name can be null; orEmpty shows it as blank text, and the edit sheet also starts
            // empty for it.
            Text(
                text = profile.name.orEmpty(),
                fontWeight = if (isActiveProfile) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }
}

/**
 * Sets the shared canScan and hasSoftFloatingScanButton flags to false. Nothing in this file sets
 * them back.
 */
private fun setupAppScreenState(appScreenState: AppScreenState) {
    appScreenState.canScan = false
    appScreenState.hasSoftFloatingScanButton = false
}

/**
 * Sets the shared toolbar's title and gives it the list's scroll state. The add action passes a
 * null profile to the name sheet, so the field starts empty and any entered name reaches onCommit.
 */
private fun setupToolbarState(
    resources: ResourcesProvider,
    toolbarState: AppToolbarState,
    lazyListState: LazyListState,
    bottomSheetState: AppBottomSheetState,
    scope: CoroutineScope,
    onCommit: (String) -> Unit,
) {
    toolbarState.title = resources.getString(R.string.title_settings_app_profiles)
    toolbarState.scrollState = lazyListState
    // The extra toolbar content is a composable lambda that captures scope and bottomSheetState
    // from the screen, so the sheet it opens is the screen's shared one.
    toolbarState.withAdditional {
        ActionsContent(
            onCreateNewClicked = {
                showInputNameProfileBottomSheet(null, resources, scope, bottomSheetState, onCommit)
            }
        )
    }
}

/**
 * Wraps the action buttons in an end-aligned row for the toolbar's extra slot.
 */
@Composable
internal fun ActionsContent(
    onCreateNewClicked: () -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        ActionButtons(
            onCreateNewClicked = onCreateNewClicked,
        )
    }
}

@Composable
private fun ActionButtons(
    onCreateNewClicked: () -> Unit,
) {
    // Uses the same start and end paddings as the cards and pushes the single small outlined Add
    // button to the end.
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = AppPadding.cardStart, end = AppPadding.cardEnd),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        AppButton(
            text = LocalResources.current.getString(R.string.action_add),
            style = outlinedButtonStyle(ButtonSize.SMALL),
            leadingIconId = R.drawable.icon_add,
            onClick = onCreateNewClicked,
        )
    }
}

/**
 * Loading view: a full-size box with the indicator at the top centre, behind the indicator
 * padding.
 */
@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier.fillMaxSize().padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter
    ) {
        LoadDataIndicator()
    }
}

/**
 * Longest name the name sheet accepts, passed to it as maxLength.
 */
private const val MAX_NAME_LENGTH = 30

/**
 * Turns screen notification events into notification bus calls. Failed hides any progress first
 * and then shows the error, so a failure after Loading does not leave the progress dialog open.
 * Event types not listed here are ignored.
 */
internal suspend fun handleNotificationEvent(
    notificationEvent: SettingsAppProfilesScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resources: ResourcesProvider,
) {
    when (notificationEvent) {
        is SettingsAppProfilesScreenState.NotificationEvent.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }

        is SettingsAppProfilesScreenState.NotificationEvent.CreateAppProfile ->
            handleCreateAppProfileNotificationEvent(notificationBus, resources, notificationEvent)

        is SettingsAppProfilesScreenState.NotificationEvent.EditAppProfile ->
            handleEditAppProfileNotificationEvent(notificationBus, resources, notificationEvent)

        is SettingsAppProfilesScreenState.NotificationEvent.DeleteAppProfile ->
            handleDeleteAppProfileNotificationEvent(notificationBus, resources, notificationEvent)

        else -> Unit
    }
}

/**
 * Create, edit and delete each have a handler of the same shape. Loading shows progress titled
 * with the data-processing string, and Finished hides it. Events are matched by equality with
 * these two values, so any other subtype does nothing.
 */
private suspend fun handleCreateAppProfileNotificationEvent(
    notificationBus: NotificationBus,
    resources: ResourcesProvider,
    notificationEvent: SettingsAppProfilesScreenState.NotificationEvent.CreateAppProfile,
) {
    if (notificationEvent == SettingsAppProfilesScreenState.NotificationEvent.CreateAppProfile.Finished) {
        notificationBus.hideProgress()
    } else if (notificationEvent == SettingsAppProfilesScreenState.NotificationEvent.CreateAppProfile.Loading) {
        notificationBus.showProgress(ProgressParams(title = resources.getString(R.string.dialog_data_processing)))
    }
}

/**
 * Same Loading/Finished mapping as the create handler, for rename operations.
 */
private suspend fun handleEditAppProfileNotificationEvent(
    notificationBus: NotificationBus,
    resources: ResourcesProvider,
    notificationEvent: SettingsAppProfilesScreenState.NotificationEvent.EditAppProfile,
) {
    if (notificationEvent == SettingsAppProfilesScreenState.NotificationEvent.EditAppProfile.Finished) {
        notificationBus.hideProgress()
    } else if (notificationEvent == SettingsAppProfilesScreenState.NotificationEvent.EditAppProfile.Loading) {
        notificationBus.showProgress(ProgressParams(title = resources.getString(R.string.dialog_data_processing)))
    }
}

/**
 * Same Loading/Finished mapping as the create handler, for delete operations.
 */
private suspend fun handleDeleteAppProfileNotificationEvent(
    notificationBus: NotificationBus,
    resources: ResourcesProvider,
    notificationEvent: SettingsAppProfilesScreenState.NotificationEvent.DeleteAppProfile,
) {
    if (notificationEvent == SettingsAppProfilesScreenState.NotificationEvent.DeleteAppProfile.Finished) {
        notificationBus.hideProgress()
    } else if (notificationEvent == SettingsAppProfilesScreenState.NotificationEvent.DeleteAppProfile.Loading) {
        notificationBus.showProgress(ProgressParams(title = resources.getString(R.string.dialog_data_processing)))
    }
}

/**
 * A single-line name sheet used both for creating (appProfile null) and renaming. show is a
 * suspend call, so it runs in a launched coroutine. The field starts with the current name or
 * empty text. It carries two validators, for empty or blank input and for leading whitespace, each
 * with its own message, and input is capped at MAX_NAME_LENGTH characters.
 */
internal fun showInputNameProfileBottomSheet(
    appProfile: AppProfile?,
    resources: ResourcesProvider,
    scope: CoroutineScope,
    state: AppBottomSheetState,
    onCommit: (String) -> Unit,
) {
    scope.launch {
        state.show(
            AppBottomSheetState.Content.EditText(
                positive = resources.getString(R.string.action_save) to { name ->
                    scope.launch { state.hide() }
                    // Save hides the sheet in a separate coroutine and commits only a changed
                    // name. Renaming "Work" to "Work" calls nothing, while "Work" to "Work 2"
                    // calls onCommit. For creation appProfile?.name is null, which never equals a
                    // String, so every saved name is committed.
                    if (name != appProfile?.name) {
                        onCommit(name)
                    }
                },
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                valueState = mutableStateOf(appProfile?.name ?: ""),
                title = resources.getString(R.string.title_app_profile_name),
                placeholder = resources.getString(R.string.placeholder_app_profile_enter_name),
                validators = listOf(
                    EmptyAndBlankStringValidator(resources.getString(R.string.error_app_profile_name_cant_be_empty)),
                    FirstWhitespaceStringValidator(resources.getString(R.string.error_app_profile_invalid_name)),
                ),
                maxLines = 1,
                maxLength = MAX_NAME_LENGTH,
            )
        )
    }
}

/**
 * A Yes/No sheet for deleting one profile. Both buttons hide the sheet in their own coroutine, but
 * only Yes passes the captured profile to onCommit.
 */
private fun showDeleteAppProfileBottomSheet(
    appProfile: AppProfile,
    resources: ResourcesProvider,
    scope: CoroutineScope,
    state: AppBottomSheetState,
    onCommit: (AppProfile) -> Unit,
) {
    scope.launch {
        state.show(
            AppBottomSheetState.Content.Commit(
                title = resources.getString(R.string.dialog_settings_app_profile_delete_profile_title),
                text = resources.getString(R.string.dialog_settings_app_profile_delete_profile_message),
                question = resources.getString(R.string.dialog_settings_app_profile_delete_profile_question),
                true,
                positive = resources.getString(R.string.action_yes) to {
                    scope.launch { state.hide() }
                    onCommit(appProfile)
                },
                negative = resources.getString(R.string.action_no) to {
                    scope.launch { state.hide() }
                }
            )
        )
    }
}

// region Preview
@Preview
@Composable
private fun SettingsAppProfilesScreenPreview() {
    // Renders the real screen inside the preview theme, using the stub view model and fixed state
    // below.
    AppThemePreview {
        SettingsAppProfilesScreen(viewModel = getPreviewViewModel(), screenState = getPreviewAppProfilesScreenState())
    }
}

/**
 * Fixed preview state in USUAL with four profiles, the first of which is the active one. Its
 * handleEvent ignores every event, so this state never changes.
 */
internal fun getPreviewAppProfilesScreenState() = object : SettingsAppProfilesScreenState() {
    override val activeProfile: AppProfile = AppProfile(
        "default", "По умолчанию", 0L, true, true
    )
    override val state: SettingsAppProfilesScreenState.ScreenState =
        SettingsAppProfilesScreenState.ScreenState.USUAL
    override val profiles = listOf(
        activeProfile,
        AppProfile("test_1", "Профиль тестовый", 0L, false, true),
        AppProfile("work_1", "Профиль рабочий 1", 0L, false, true),
        AppProfile("work_2", "Профиль рабочий 2", 0L, false, true),
    ).toMutableStateList()

    override suspend fun handleEvent(
        event: SettingsAppProfilesViewModel.Event,
        notificationEvent: suspend (SettingsAppProfilesScreenState.NotificationEvent) -> Unit
    ) {
        // do nothing
    }
}

/**
 * Stub view model whose overrides do nothing, so the preview's effects and button callbacks have
 * no effect.
 */
internal fun getPreviewViewModel() = object : SettingsAppProfilesViewModel() {
    override suspend fun initialize() {}
    override fun createNewProfile(profileName: String) {}
    override fun changeProfileName(profileName: String, appProfile: AppProfile) {}
    override fun deleteProfile(profile: AppProfile) {}
}
// endregion Preview
